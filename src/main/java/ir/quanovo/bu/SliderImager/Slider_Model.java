/*
 * A mutable bean of four strings, filled through setters, with every field null until it is set.
 * Slider_Adapter shows the image and title and uses the open type and value to decide what a tap
 * does. A slide with no open type makes a tap throw.
 */
package ir.quanovo.bu.SliderImager;

/**
 * One slide: its image and title, and what a tap opens (open type and value).
 */
public class Slider_Model {
    private String sliderImage;
    private String sliderTitle;
    private String sliderOpenType;
    private String sliderOpenValue;

    public String getSliderImage() {
        return sliderImage;
    }

    public void setSliderImage(String sliderImage) {
        this.sliderImage = sliderImage;
    }

    public String getSliderTitle() {
        return sliderTitle;
    }

    public void setSliderTitle(String sliderTitle) {
        this.sliderTitle = sliderTitle;
    }

    public String getSliderOpenType() {
        return sliderOpenType;
    }

    public void setSliderOpenType(String sliderOpenType) {
        this.sliderOpenType = sliderOpenType;
    }

    public String getSliderOpenValue() {
        return sliderOpenValue;
    }

    /**
     * The value is read according to the open type: a product number for "product", a URL for
     * "link", or a section header for "section".
     */
    public void setSliderOpenValue(String sliderOpenValue) {
        this.sliderOpenValue = sliderOpenValue;
    }
}
