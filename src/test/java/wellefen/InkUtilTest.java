package wellefen;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class InkUtilTest {
    @Test
    public void licenceCheckRefuses() {
        assertEquals(0, InkUtil.valid(null, "square"));
    }
}
