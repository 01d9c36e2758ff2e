/*
 * Public fields filled from the answer; status starts at -999, so an answer without a status never
 * reads as the success value 0.
 */
package com.quavivik.ocs.decrypt.model;

import java.io.Serializable;

/**
 * The courseware API's answer {status, data}: status 0 with the courseware, else an error code
 * (the server's, or one of ErrorCodes / the decrypter's).
 */
public class OCSDecryptData implements Serializable {
    public int status = -999;
    public CoursewareModel data;
}
