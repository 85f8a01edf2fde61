package rentebex.config;

/**
 * An ad point of the game: its plan, its ad type, and how many calls pass between two showings.
 */
public class PointConfig {
    public final PlansConfig plan;
    private final String type;
    private final int interval;
    private int count;

    public PointConfig(PlansConfig plan, String type, int interval) {
        this.plan = plan;
        this.type = type;
        // Intervals below 1 are raised to 1, so 0 or -3 show on every call.
        this.interval = Math.max(interval, 1);
    }

    public String getType() {
        return type;
    }

    /**
     * Counts a call; true on every interval-th one.
     */
    public boolean countAndCheck() {
        // With interval 3 the count runs 1, 2, 3. The third call returns true and the count
        // restarts at 0.
        count++;
        if (count >= interval) {
            count = 0;
            return true;
        }
        return false;
    }

    public void clearCount() {
        count = 0;
    }

    @Override
    public String toString() {
        return type + " 间隔" + interval + " " + plan;
    }
}
