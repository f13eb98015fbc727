package com.nortero.thoth.entity;

/**
 * A stored upload as the file upload returns it. It is only passed back to the server unchanged,
 * so these fields are what the edit request carries.
 */
public class FileInfo {

    private String fileName;
    private String filePath;
    private long size;
}
