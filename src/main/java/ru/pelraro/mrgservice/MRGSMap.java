package ru.pelraro.mrgservice;

import java.util.HashMap;

/**
 * A string-keyed map of request and response values. Nested objects are MRGSMaps too.
 */
public class MRGSMap extends HashMap<String, Object> {
}
