// Stand-in for the rubikstudio LuckyWheel view: draws one slice per item and spins to a chosen slice.
package rubikstudio.library.model;

public class LuckyItem {

    public String topText;
    public int icon;
    public int color;
}
