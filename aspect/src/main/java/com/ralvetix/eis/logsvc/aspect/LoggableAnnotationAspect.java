package com.ralvetix.eis.logsvc.aspect;

import com.ralvetix.eis.logsvc.model.LogContext;
import com.ralvetix.eis.logsvc.utils.LogUtils;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

/**
 * This aspect intercepts calls to methods marked <code>@Loggable</code>
 * storing any log context established during the execution of that method and
 * restoring it at the conclusion of that method. This has the effect of
 * establishing a log context that is scoped to the method.
 * <p>
 * It is important to note that this aspect must be weaved to intercept calls to
 * marked methods throughout the application.  Using load time weaving this is
 * possible but it will have the cost of weaving each class as it is loaded by
 * the application.  See the <code>-javaagent</code> specificaiton in the
 * description of <code>org.aspectj.weaver.loadtime.Agent</code>
 */
@Aspect
public class LoggableAnnotationAspect {

	/**
	 * Establish a new (local) logging scope
	 */
	@Before("execution(* *(..)) && @annotation(com.ralvetix.eis.logsvc.aspect.annotation.Loggable)")
	public void preAdvice() {
		// Failures are printed rather than rethrown so that logging problems never abort the
		// intercepted method.
		try {
			// The new context is built from the current one, so the method starts with the
			// caller's values while its own changes stay in the copy and are discarded by the
			// matching pop.
			LogUtils.push( new LogContext(LogUtils.getLogContext()) );
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Remove any changes made to the log context by intercepted method.
	 */
	@After("execution(* *(..)) && @annotation(com.ralvetix.eis.logsvc.aspect.annotation.Loggable)")
	public void postAdvice() {
		try{
			// @After runs on both normal return and thrown exception, so every push from preAdvice
			// is balanced even when the marked method fails.
			LogUtils.pop();
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	public static com.ralvetix.eis.logsvc.aspect.LoggableAnnotationAspect aspectOf() {
		// A null instance means static initialisation failed.
		if (ajc$perSingletonInstance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
				"com.ralvetix.eis.logsvc.aspect.LoggableAnnotationAspect",initFailureCause);
		} else {
			return ajc$perSingletonInstance;
		}
	}

	public static boolean hasAspect() {
		if (ajc$perSingletonInstance == null) {
			return false;
		} else {
			return true;
		}
	}

	private static Throwable initFailureCause;
	private static void postClinit() {
		ajc$perSingletonInstance = new com.ralvetix.eis.logsvc.aspect.LoggableAnnotationAspect();
	}
	static {
		// An exception here is kept instead of thrown, leaving the instance null so that aspectOf
		// reports the original cause.
		try {
			com.ralvetix.eis.logsvc.aspect.LoggableAnnotationAspect.postClinit();
		} catch (Throwable t) {
			initFailureCause = t;
		}
	}

	public static com.ralvetix.eis.logsvc.aspect.LoggableAnnotationAspect ajc$perSingletonInstance;
}
