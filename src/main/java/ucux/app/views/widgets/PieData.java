package ucux.app.views.widgets;

/**
 * 饼图的一块：数值和颜色
 */
public class PieData {

    private final float value;
    private final int color;

    public PieData(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }
}
