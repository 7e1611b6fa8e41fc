/*
 * Callbacks for reporting a scanned file's path and attributes, its string tags and its MIME type.
 */
package com.oppo.scanner;

public interface MediaScannerClient {
    public void scanFile(String path, long lastModified, long fileSize, boolean isDirectory,
            boolean noMedia);

    public void handleStringTag(String name, String value);

    public void setMimeType(String mimeType);
}
