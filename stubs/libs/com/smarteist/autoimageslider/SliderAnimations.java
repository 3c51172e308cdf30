// Stand-in for the auto image slider library's page animations, which no package registry serves
// here. The stand-in SliderView switches pages without animation.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * One value; the library has many.
     */
    SIMPLETRANSFORMATION
}
