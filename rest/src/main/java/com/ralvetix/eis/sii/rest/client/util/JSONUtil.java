/*
 * Converts between JSON text and Java objects using one shared ObjectMapper, timing each
 * conversion with a performance agent when one can be obtained. Every method returns null for null
 * input. Each starts the agent, calls end on success and endWithFailure on a Jackson error, then
 * rethrows that error as SIIRestClientException with the JSON_MAP_ERR code and the original
 * message. A null Class argument switches each reading method to a fallback: raw element strings,
 * Jackson default types, or the input text itself.
 */
package com.ralvetix.eis.sii.rest.client.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ralvetix.eis.common.websvc.client.http.rest.exception.BaseRestClientErrCodes;
import com.ralvetix.eis.logsvc.perf.PerfStatsCollectorAgent;
import com.ralvetix.eis.logsvc.utils.LogMonitor;
import com.ralvetix.eis.sii.rest.exception.SIIRestClientException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JSONUtil {
	
	ObjectMapper mapper;
	private static Logger log = LoggerFactory.getLogger(JSONUtil.class);

	public JSONUtil(ObjectMapper mapper){

		this.mapper = mapper;

	}

	public <T> List<T> mapList(String input, Class<T> clazz) throws SIIRestClientException {
		if (input == null) {
			return null;
		}
		PerfStatsCollectorAgent agent = null;
		// If the agent can't be obtained, only a warning is logged; the conversion still runs
		// untimed, which is why every agent call is null-checked.
		try {
			 agent = LogMonitor.getInstance().getAgent("SRC_JSONUTIL_mapList");
		} catch (Exception e1) {
			log.warn("Error getting the performance agent for JSONUTIL mapping.");
		}
		try {
			if (agent != null) {
				agent.start();
			}
			List<T> list = null;
			// Without a class, each element is written back as JSON text: for [{"a":1},"x",2] the
			// list holds {"a":1}, "x" with its quotes, and 2. Iterating an object node yields its
			// field values, and a scalar yields an empty list.
			if (clazz == null) {
				JsonNode node = mapper.readTree(input);
				list = new ArrayList<>();
				for (JsonNode element : node) {
					list.add((T) element.toString());
				}
			} else {
				list = mapper.readValue(input, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
			}
			if (agent != null) {
				agent.end();
			}
			return list;
		} catch (IOException e) {
			if (agent != null) {
				agent.endWithFailure();
			}
			// Only the message is passed to the new exception; the Jackson exception object itself
			// is not passed along.
			throw new SIIRestClientException(BaseRestClientErrCodes.JSON_MAP_ERR.getErrorCode(), e.getMessage());
		}
	}

	public <T> List<T> mapStringListToObject(String inputList, Class<T> clazz) throws SIIRestClientException {
		if (inputList == null ) {
			return null;
		}
		PerfStatsCollectorAgent agent = null;
		try {
			agent = LogMonitor.getInstance().getAgent("SRC_JSONUTIL_mapStringListToObject");
		} catch (Exception e1) {
			log.warn("Error getting the performance agent for JSONUTIL mapping.");
		}
		try {
			if (agent != null) {
				agent.start();
			}
			List<T> list;
			if (clazz == null) {
				// With no class, the type variable T is erased, so Jackson builds elements as its
				// default types, such as maps for objects and strings or numbers for scalars.
				list = mapper.readValue(inputList, new TypeReference<List<T>>() {});
			} else {
				list = mapper.readValue(inputList, mapper.getTypeFactory().constructCollectionType(List.class, clazz));
			}
			if (agent != null) {
				agent.end();
			}
			return list;
		} catch (IOException e) {
			if (agent != null) {
				agent.endWithFailure();
			}
			throw new SIIRestClientException(BaseRestClientErrCodes.JSON_MAP_ERR.getErrorCode(), e.getMessage());
		}
	}

	public <T> T mapStringToObject(String input, Class<T> clazz) throws SIIRestClientException {
			if (input == null) {
				return null;
		}
			PerfStatsCollectorAgent agent = null;
			try {
				agent = LogMonitor.getInstance().getAgent("SRC_JSONUTIL_mapStringToObject");
			} catch (Exception e1) {
				log.warn("Error getting the performance agent for JSONUTIL mapping.");
			}
			if (agent != null) {
				agent.start();
			}
			T obj = null;
			try {
				if (clazz == null) {
					// Without a class, the input text is returned unparsed through an unchecked
					// cast, which fails only where the caller assigns it to a non-String type.
					obj = (T) input;
				} else {
					obj = mapper.readValue(input, clazz);
				}
				if (agent != null) {
					agent.end();
				}
				return obj;
			} catch (IOException e) {
				if (agent != null) {
					agent.endWithFailure();
				}
				throw new SIIRestClientException(BaseRestClientErrCodes.JSON_MAP_ERR.getErrorCode(), e.getMessage());
			}
		}

	public String mapObjectToString(Object obj) throws SIIRestClientException {
		if (obj == null) {
			return null;
		}
		PerfStatsCollectorAgent agent = null;
		try {
			agent = LogMonitor.getInstance().getAgent("SRC_JSONUTIL_mapObjectToString");
		} catch (Exception e1) {
			log.warn("Error getting the performance agent for JSONUTIL mapping.");
		}
		try {
			if (agent != null) {
				agent.start();
			}
			String result = mapper.writeValueAsString(obj);
			if (agent != null) {
				agent.end();
			}
			return result;
		} catch (JsonProcessingException e) {
			if (agent != null) {
				agent.endWithFailure();
			}
			throw new SIIRestClientException(BaseRestClientErrCodes.JSON_MAP_ERR.getErrorCode(), e.getMessage());
		}

	}

}
