/* Stand-in for the rate-prompt library's options (see a_2). */
package d.a.a;

import java.lang.ref.Reference;

public class e_2 {
    /** Show the neutral ("later") button. */
    public boolean a = true;
    /** Show the negative ("never") button. */
    public boolean b = true;
    public Reference<f_2> c;
}
