package com.ralvetix.eis.logsvc.perf;

/**
 * Identifies a perf stats collector agent by its name. Keys are equal when their agent names are,
 * whatever their alwaysEnabled flag, so that a fresh key finds the agent created earlier.
 */
public final class PerfStatCollectorAgentKey {

	private final String agentName;
	/**
	 * Kept for callers but deliberately left out of equals and hashCode.
	 */
	private final boolean alwaysEnabled;

	public PerfStatCollectorAgentKey(String agentName, boolean alwaysEnabled) {
		this.agentName = agentName;
		this.alwaysEnabled = alwaysEnabled;
	}

	public String getAgentName() {
		return agentName;
	}

	public boolean isAlwaysEnabled() {
		return alwaysEnabled;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof PerfStatCollectorAgentKey)) {
			return false;
		}
		String other = ((PerfStatCollectorAgentKey) obj).agentName;
		return agentName == null ? other == null : agentName.equals(other);
	}

	@Override
	public int hashCode() {
		// Agrees with equals: a null name hashes to 0, so two keys with null names are equal.
		return agentName == null ? 0 : agentName.hashCode();
	}

	@Override
	public String toString() {
		// Returns null when the agent name is null.
		return agentName;
	}
}
