package testsupport;

/**
 * Valid resident identity numbers, for the real-name tests.
 */
public final class IdNumbers {

    private IdNumbers() {
    }

    /**
     * The number of someone born on that day (yyyyMMdd), with its check character.
     */
    public static String of(String birth) {
        // birth must be eight digits so the body has 17. The check character is "10X98765432" at
        // sum mod 11; for example, 2 gives X.
        String body = "110105" + birth + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }
}
