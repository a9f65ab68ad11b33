/*
 * Checks that LogResponse.parse reads nextRequestWaitMillis as a number or as a numeric string,
 * skips unrelated fields, arrays included, and throws IOException with a fixed message when the
 * field is missing.
 */
package app.net.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.StringReader;

@RunWith(RobolectricTestRunner.class)
public class LogResponseTest {

    @Test
    public void parsesTheWaitAsNumberOrStringAndRefusesAMissingField() throws IOException {
        assertEquals(250L, LogResponse.parse(new StringReader("{\"other\":[1,2],\"nextRequestWaitMillis\":250}")).getNextRequestWaitMillis());
        assertEquals(42L, LogResponse.parse(new StringReader("{\"nextRequestWaitMillis\":\"42\"}")).getNextRequestWaitMillis());
        try {
            // An object without the field must throw, so reaching fail() fails the test.
            LogResponse.parse(new StringReader("{\"other\":1}"));
            fail();
        } catch (IOException expected) {
            assertEquals("Response is missing nextRequestWaitMillis field.", expected.getMessage());
        }
    }
}
