/*
 * Applies a function to each element of a list and returns the results in the same order in a new
 * ArrayList. It adapts the Function interface to the commons-collections Transformer.
 */
package com.ralvetix.archiving.client.internal;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Transformer;

@ForInternalUseOnly
public final class ListOperations {
  private ListOperations() {

  }

  public static <X, Y> List<Y> map(List<X> list, final Function<X, Y> function) {
    // The casts are unchecked; collect adds each transformed element to the supplied ArrayList and
    // returns it.
    return (List<Y>) CollectionUtils.collect(list, new Transformer() {
      @Override
      public Object transform(Object input) {
        return function.apply((X) input);
      }
    }, new ArrayList<Y>());
  }

  public interface Function<X, Y> {
    Y apply(X input);
  }
}
