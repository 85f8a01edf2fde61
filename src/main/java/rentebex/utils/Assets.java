package rentebex.utils;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the SDK's configuration files from the app's assets.
 */
public class Assets {

    public static String read(String fileName) throws java.io.IOException {
        InputStream in = Utils.getContext().getAssets().open(fileName);
        try {
            // "\\A" makes the whole file one token. An empty file makes next() throw instead.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }
}
