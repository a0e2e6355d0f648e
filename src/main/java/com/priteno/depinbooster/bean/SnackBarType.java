/*
 * Defines three snack bar kinds as fixed enum constants, with no extra data.
 */
package com.priteno.depinbooster.bean;

public enum SnackBarType {
  GEOD_GAIN,
  ERROR_MESSAGE,
  ORTHER;
}
