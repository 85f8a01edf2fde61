package rentebex.ipk.ad;

/**
 * The init step of an ipk ad platform.
 */
public abstract class InitAd {

    /**
     * Takes no listener, so the init step reports no success or failure.
     */
    public abstract void onInit();
}
