/*
 * Loads a whitelist and a blacklist of strings from classpath resources, once, into a lazily
 * created shared instance. Each line is trimmed, blank lines and lines starting with # are
 * skipped, and one trailing * is removed. The getters return the live lists, so changes made by
 * callers are seen by everyone who uses the instance.
 */
package com.huawei.media.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CustomList {
    private static CustomList sInstance;

    private ArrayList<String> mWhiteList;
    private ArrayList<String> mBlackList;

    private CustomList() {
        mWhiteList = new ArrayList<String>();
        mBlackList = new ArrayList<String>();
        resloveCustomList("/assets/white_list.properties", mWhiteList);
        resloveCustomList("/assets/black_list.properties", mBlackList);
    }

    public ArrayList<String> getWhiteList() {
        return mWhiteList;
    }
    public ArrayList<String> getBlackList() {
        return mBlackList;
    }

    /**
     * synchronized so that concurrent first calls build and read the resources only once.
     */
    public synchronized static CustomList getInstance() {
        if (sInstance == null) {
            sInstance = new CustomList();
        }

        return sInstance;
    }

    private void resloveCustomList(String propertiesPath, ArrayList<String> propertiesList) {
        InputStream inputStream = CustomList.class.getResourceAsStream(propertiesPath);
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                String temp_str = line.trim();
                if (temp_str.length() == 0 || temp_str.startsWith("#")) {
                    continue;
                }
                // A trailing wildcard is dropped, so "com.example.*" is stored as "com.example.".
                if (temp_str.endsWith("*")) {
                    propertiesList.add(temp_str.substring(0, temp_str.length() - 1));
                } else {
                    propertiesList.add(temp_str);
                }
            }
        } catch (IOException e) {
                e.printStackTrace();
        } finally {
            // Closing the reader also closes the wrapped stream. Closing inputStream again is
            // harmless and covers the case where the reader was never created.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
