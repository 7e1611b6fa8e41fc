/*
 * Checks that the CustomList singleton returns its white list trimmed, in order and without
 * comment or blank lines. Its black list must hold just the one entry with its trailing star.
 */
package com.huawei.media.utils;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CustomListTest {

    @Test
    public void readsTrimmedEntriesWithoutCommentsBlanksOrOneTrailingStar() {
        assertEquals(Arrays.asList("/storage/emulated/0/DCIM", "/storage/emulated/0/Pictures"),
                CustomList.getInstance().getWhiteList());
        assertEquals(Arrays.asList("com.example.ads*"), CustomList.getInstance().getBlackList());
    }
}
