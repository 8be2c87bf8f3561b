package com.ls.httpclient;

/**
 * Why a RemoteCommand failed.
 */
public enum ErrorType {
    SAX_EXCEPTION,
    IO_EXCEPTION,
    PARSER_CONFIGURATION_EXCEPTION,
    JSON_EXCEPTION
}
