/*
 * Builds the barrage endpoint URL for a unit id, e.g. the base URL followed by "/v1/barrages/42"
 * for unit 42.
 */
package com.quavivik.ocs.bullethell.constants;

/**
 * 弹幕的后台api地址
 */
public class BarrageUrls {

  private static final String PATH_BARRAGES = "/v1/barrages/";

  public final static String buildBarrageUrl(long unitId) {
    return ServerUrls.getBaseUrl() + PATH_BARRAGES + unitId;
  }
}
