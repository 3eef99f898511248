package app.model;

import app.model.c_2;

import x6.i_2;

public interface StoreSource {

  /**
   * The one operation every store source provides; callers depend only on this signature.
   */
  i_2<c_2> load();
}
