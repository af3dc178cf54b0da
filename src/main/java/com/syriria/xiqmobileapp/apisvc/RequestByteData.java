package com.syriria.xiqmobileapp.apisvc;

import java.util.List;

/**
 * Supplies the byte data parts of a multipart request
 */

public interface RequestByteData {
  public List<VolleyMultipartRequest.DataPart> getByteData() ;
}
