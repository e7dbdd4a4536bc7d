/* Stand-in for the rate-prompt library's button listener (see a_2): hears which button was chosen. */
package d.a.a;

public interface f_2 {
    void onClickButton(int which);
}
