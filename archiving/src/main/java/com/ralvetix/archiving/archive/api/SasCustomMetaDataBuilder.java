package com.ralvetix.archiving.archive.api;

import com.ralvetix.archiving.api.ForInternalUseOnly;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Use this builder for building the metadata parameter of the FileInfo.
 * 
 * 
 * It provides a fluent syntax for the data structure sasCustomMetaData:
 * 
 * <pre>
 * Map<String, Set<String>> sasCustomMetaData = new SasCustomMetaDataBuilder()
 *          .withNameAndValues("dataApplication", "myApp", "weeklyTest", "1015")
 *          .withNameAndValues("owner", "acme")
 *          .build();
 * </pre>
 * 
 * Values given for the same name are merged into one deduplicated Set.
 * 
 * @deprecated
 */
@ForInternalUseOnly
@Deprecated
public final class SasCustomMetaDataBuilder {
	
	private final Map<String, Set<String>> map = new HashMap<String, Set<String>>();
	
	public SasCustomMetaDataBuilder withNameAndValues(String name, String... values) {
		// A null name is accepted by HashMap and becomes a null key, which FileInfoValidator
		// rejects.
		Set<String> valuesInMap = map.get(name);
		if (valuesInMap == null) {
			valuesInMap = new HashSet<String>();
			map.put(name, valuesInMap);
		}
		// Duplicates collapse in the Set, so ("a","x","x") stores {x}. A null values array throws
		// NullPointerException.
		valuesInMap.addAll(Arrays.asList(values));
		return this;
	}
	
	public Map<String, Set<String>> build() {
		// The live internal map is returned, so later withNameAndValues calls also change a map
		// already built.
		return map;
	}

}
