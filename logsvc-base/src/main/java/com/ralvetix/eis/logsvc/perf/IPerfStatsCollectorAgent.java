package com.ralvetix.eis.logsvc.perf;

/**
 * Agent to collect the timing data for events.
 * 
 * Note that agents are not thread safe.  The agent will throw
 * an exception if anyone attempts to use it from any thread
 * other than the one which last called start or stop.
 * 
 */
public interface IPerfStatsCollectorAgent {
    /**
     * Gets the key which was used to create this collection agent.
     * 
     * @return Key used to create this collection agent.
     */
    public abstract PerfStatCollectorAgentKey getPerfStatsCollectionKey();

    /**
     * Indicates that the event being measured has started.  Calling start more than once
     * before the event stops will have no affect except to reset the logging level of the agent.
     */
    public abstract void start();
    
    /**
     * Update the timer as if a call to start had been made at the time passed in the parameter.
     * This "just in time" update to the timer is useful for situations where the start has to
     * happen based on the result of a call to end on a different agent and therefore the 
     * timer would be running for just that "other" agent if the adjustment wasn't made to the
     * current agent.
     * 
     * startGetCurrentTime cannot be called if start has been previously called.  Also, start cannot
     * be called if startGetCurrentTime has been called.
     */
    public long startGetCurrentTime();

    /**
     * Timer will relinquish ownership and attempt to start timing when the next thread with an agent
     * for the same key calls start.
     */
    public void throttle();

    /**
     * Indicates that the event has completed successfully.
     * 
     * @throws IllegalStateException
     *             this will be thrown if start has not been called.
     * @throws IllegalArgumentException
     *             this will be thrown if endWithFailure has already been called.
     */
    public abstract void end() throws IllegalStateException, IllegalArgumentException;

    /**
     * Indicates that the event has failed.
     * 
     * @throws IllegalStateException
     *             this will be thrown if start has not been called.
     * @throws IllegalArgumentException
     *             this will be thrown if endWithFailure has already been called.
     */
    public abstract void endWithFailure() throws IllegalStateException, IllegalArgumentException;

    /**
     * Indicates that the event has completed successfully.  Providing the end time 
     * prevents the agent from needing to call back to the system for the time.  By 
     * passing in the value returned from endGetCurrentTime in the previous agent, 
     * the timer can be set to run for the time that may be reported on the previous
     * agent.
     * 
     * @throws IllegalStateException
     *             this will be thrown if start has not been called.
     * @throws IllegalArgumentException
     *             this will be thrown if endWithFailure has already been called.
     */
    public abstract void end(long endTime) throws IllegalStateException, IllegalArgumentException;

    /**
     * Indicates that the event has failed.  Providing the end time prevents 
     * the agent from needing to call back to the system for the time.  By 
     * passing in the value returned from endGetCurrentTime in the previous agent, 
     * the timer can be set to run for the time that may be reported on the previous
     * agent.
     * 
     * @throws IllegalStateException
     *             this will be thrown if start has not been called.
     * @throws IllegalArgumentException
     *             this will be thrown if endWithFailure has already been called.
     */
    public abstract void endWithFailure(long endTime) throws IllegalStateException, IllegalArgumentException;
    
    /**
     * End the timer and return the time that was used if the system clock is actually 
     * being accessed.  If a value was passed into the method to end then the value that
     * is passed in will be returned.
     * 
     * @return If the duration is provided then the provided duration.
     *         Otherwise the system time.
     */
    public long endGetCurrentTime() throws IllegalStateException, IllegalArgumentException;

    /**
     * endWithFailureGetCurrentTime will mark the agent as a failure and then return endGetCurrentTime
     * 
     * @return If the duration is provided then the provided duration.
     *         Otherwise the system time.
     */
    public long endWithFailureGetCurrentTime() throws IllegalStateException, IllegalArgumentException;
    
    /**
     * End the timer at the provided time.
     * 
     * @return the endTime that is passed in
     */
    public long endGetCurrentTime(long end) throws IllegalStateException, IllegalArgumentException;

    /**
     * endWithFailureGetCurrentTime will mark the agent as a failure and then return endGetCurrentTime
     * 
     * @return the duration that is passed in
     */
    public long endWithFailureGetCurrentTime(long end) throws IllegalStateException, IllegalArgumentException;    
    
    /**
     * endWithFailure convenience method that calls either endWithFailure or end
     * 
     * @param fail If true endWithFailure else end
     * 
     * @return If the duration is provided then the provided duration.
     *         Otherwise the system time.
     */
    public long endWithFailure(boolean fail) throws IllegalStateException, IllegalArgumentException;
    
    /**
     * Reset the timer
     */
    public void reset();
    
    /**
     * Gives the agent a hint that it may be destroyed
     */
    public void destroy();
}
