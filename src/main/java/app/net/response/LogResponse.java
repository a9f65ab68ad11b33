/*
 * Reads a JSON object from a reader and returns the value of its nextRequestWaitMillis field, as
 * an AutoValue type whose concrete class is LogResponseImpl.
 */
package app.net.response;

import android.util.JsonReader;
import android.util.JsonToken;

import com.google.auto.value.AutoValue;

import java.io.IOException;
import java.io.Reader;

@AutoValue
public abstract class LogResponse {
  static LogResponse create(long nextRequestWaitMillis) {
    return new LogResponseImpl(nextRequestWaitMillis);
  }

  public abstract long getNextRequestWaitMillis();

  /**
   * For example, {"a":1,"nextRequestWaitMillis":"5000"} skips a and returns 5000. The first
   * matching field ends parsing. A missing field throws IOException, and a non-numeric string
   * throws NumberFormatException.
   */
  public static LogResponse parse(Reader reader) throws IOException {
    JsonReader jsonReader = new JsonReader(reader);
    try {
      jsonReader.beginObject();

      while(jsonReader.hasNext()) {
        String nextName = jsonReader.nextName();
        if (nextName.equals("nextRequestWaitMillis")) {
          // the value may arrive as a JSON string or as a number
          if (jsonReader.peek() == JsonToken.STRING) {
            return create(Long.parseLong(jsonReader.nextString()));
          }

          return create(jsonReader.nextLong());
        }

        jsonReader.skipValue();
      }

      throw new IOException("Response is missing nextRequestWaitMillis field.");
    } finally {
      // Closing the JsonReader also closes the supplied reader, whether parsing succeeds or fails.
      jsonReader.close();
    }
  }
}
