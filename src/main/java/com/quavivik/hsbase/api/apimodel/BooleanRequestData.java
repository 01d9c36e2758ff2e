package com.quavivik.hsbase.api.apimodel;

/**
 * An answer envelope whose "data" is a yes/no result.
 */
public class BooleanRequestData extends BaseRequestSingleData<Boolean> {
}
