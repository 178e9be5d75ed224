/*
 * Loads a text file from the app's assets/json folder and returns its contents as a single string.
 * On any read failure it returns null.
 */
package com.valsario.shop.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetJsonReader {

    public static String readAssetJson(Context context, String fileName) {
        if (fileName == null)
            return null;
        String json = null;
        InputStream inputStream = null;
        try {
            // fileName is resolved relative to the json/ folder inside assets.
            inputStream = context.getAssets().open("json/" + fileName);
            json = readStream(inputStream);
        } catch (IOException e) {
            // A missing or unreadable asset yields null rather than an exception.
            json = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }

        return json;
    }

    public static String readStream(InputStream fis) {
        String text = "";
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            String line = null;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so a file holding "{" and "}" on two lines
                // returns "{}".
                text += line;
            }
            reader.close();
            // readStream closes the caller's stream itself; the caller's later close is a second
            // close, and any exception from it is caught.
            fis.close();
        } catch (IOException e) {
            return null;
        }

        return text;
    }
}
