/*
 * Checked exception that Fluency throws when native initialisation returns a zero handle.
 */
package com.zenrilia;

class LicenseException extends Exception {
  
  private static final long serialVersionUID = -7551633457806566317L;

  public LicenseException() {
    super("invalid license");
  }
}
