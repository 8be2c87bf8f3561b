package com.ls.skiresort.model.xml.getmaptransformtable;

/**
 * Told by the transform table parser about each row of the table as it is read.
 */
public interface TransformTableDataParseListener {

    void onTableDataParseStarted();

    void onRowParsed(int rowIndex, byte[] data);

    void onErrorOccurred(Exception e);

    void onTableDataParseFinished();
}
