/*
 * Plain JUnit tests, with no Android runtime, for the two number helpers in sApi that every shown
 * price goes through.
 */
package ir.quanovo.bu;

import static org.junit.Assert.assertEquals;

import ir.quanovo.bu.Api.sApi;

import org.junit.Test;

/** The number rules every price on a card, the cart and the tracking rows rests on. */
public class PriceRulesTest {
    @Test
    public void formatNumberGroupsThousands() {
        // Numbers up to three digits get no separator. Grouping starts at the fourth digit.
        assertEquals("0", sApi.formatNumber("0"));
        assertEquals("999", sApi.formatNumber("999"));
        assertEquals("12,000", sApi.formatNumber("12000"));
        assertEquals("1,234,567", sApi.formatNumber("1234567"));
    }

    @Test
    public void discountIsHowFarTheChequePriceLiesBelowThePriceInWholePercent() {
        // 1000 × 100 / 12000 = 8.33, which rounds down to 8.
        assertEquals("8%", sApi.calculateDiscountPercentage("12000", "11000"));
        assertEquals("50%", sApi.calculateDiscountPercentage("2000", "1000"));
        // Equal prices give zero, not an empty string or a minus sign.
        assertEquals("0%", sApi.calculateDiscountPercentage("5000", "5000"));
    }
}
