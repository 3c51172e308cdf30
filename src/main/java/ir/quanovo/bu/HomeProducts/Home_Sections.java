/*
 * Groups a header, its products and a slider flag into one section; Home_SectionAdapter sends
 * sections with forSlider equal to 1 to its slider list and shows the others as rows.
 */
package ir.quanovo.bu.HomeProducts;

import java.util.List;

public class Home_Sections {
    private String header;
    private List<Home_Products> data;
    private int forSlider;

    public Home_Sections(String header, List<Home_Products> data, int forSlider) {
        this.header = header;
        // Stored by reference, so getData returns the caller's own list.
        this.data = data;
        this.forSlider = forSlider;
    }

    public String getHeader() {
        return header;
    }

    public List<Home_Products> getData() {
        return data;
    }

    public int getForSlider() {
        return forSlider;
    }


}
