/*
 * Receives the text that the user entered.
 */
package rentebex.listeners;

public interface EditTextListener {
    void onText(String text);
}
