/*
 * Holds the per-request logging context: caller identity and credentials, transaction ids, service
 * and component names, status and error codes, request details, carrier values, a trace id and a
 * map of ad-hoc fields. Contexts are built empty, from three or four identifying values, or as a
 * copy of another context. Most setters return the same instance so calls can be chained.
 * populateFromHeadersMap fills a few of the fields from request headers. toString dumps the fields
 * by reflection.
 */
package com.ralvetix.eis.logsvc.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.ReflectionToStringBuilder;

/**
 * No field is synchronized, so one instance shared between threads has no guarded updates.
 */
public class LogContext {
	
	/* EIP core context */
	private String custId = null;
	private String userId = null;
	private String auth = null;
	private String userToken = null;
	private String bearerToken = null;
	private String applId = null;
	private String trialAcc = null;
	private String applNm = null;
	private String accntId = null;
	private String intTrxId = null;
	private String extTrxId = null;
	
	private String lnSrvc = null;
	private String lnCmpnt = null;
	private String lnDc = null;
	private String lnEnv = null;
	
	private String stsCd = null;
	private String stsDesc = null;
	private String errCd = null;
	private String errDsc = null;
	private String respCntxt = null;

	/* Request info */
	private String prtcl = null;
	private String query = null;
	private String fromUrl = null;
	private String fromIp = null;
	private String fromPort = null;
	
	private String reqUri = null;
	private String reqRsrc = null;
	private String reqRsrcVer = null;
	private String reqPath = null;
	private String reqMthd = null;
	private String outUri = null;
	private String outCred = null;
	
	/* EIS specific values. */
	private String mdn = null;
	private String carrierId = null;
	private String carrierNm = null;
	private String mdnNm = null;
	private String extResellerCustId = null;
	
	/* Interleaving Log Events */
	private String traceId = null;
	
	/**
	 * Stays false unless set directly or by an "x-synthetic-test" header that parses as true.
	 */
	private boolean syntheticTest = false;
	private String batchTrxId = null;
	
	 /* Custom attributes ad-hoc */
    private Map<String, Object> adhocFields = new HashMap<>();
	
	public LogContext(){
	// The default data centre comes from the ralvetix.datacenter system property, and lnDc is
	// null when the property is unset.
	String dc = System.getProperty("ralvetix.datacenter");
	this.lnDc = dc; // this is to get the Default Datacenter
	}
	
	/**
	 * Delegates to the no-argument constructor first, so lnDc comes from the system property
	 * before the three arguments are stored.
	 */
	public LogContext(String int_trx_id, String ln_srvc, String ln_cmpnt){
		this();
		this.intTrxId = int_trx_id;
		this.lnSrvc = ln_srvc;
		this.lnCmpnt = ln_cmpnt;
		}
	
	/**
	 * Does not delegate to the no-argument constructor, so the property is not read and lnDc is
	 * exactly the given argument, null included.
	 */
	public LogContext(String int_trx_id, String ln_srvc, String ln_cmpnt, String ln_dc){
		this.intTrxId = int_trx_id;
		this.lnSrvc = ln_srvc;
		this.lnCmpnt = ln_cmpnt;
		this.lnDc = ln_dc;
	}
	
	/**
	 * Copies every field by assignment. Strings are immutable, so the copy's scalar fields change
	 * independently of the original. A null original throws NullPointerException on the first
	 * access.
	 */
	public LogContext(LogContext original){
		custId = original.custId;
		userId = original.userId;
		auth = original.auth;
		userToken = original.userToken;
		bearerToken = original.bearerToken;
		applId = original.applId;
		trialAcc = original.trialAcc;
		applNm = original.applNm;
		accntId = original.accntId;
		intTrxId = original.intTrxId;
		extTrxId = original.extTrxId;
		lnSrvc = original.lnSrvc;
		lnCmpnt = original.lnCmpnt;
		lnDc = original.lnDc;
		lnEnv = original.lnEnv;
		stsCd = original.stsCd;
		stsDesc = original.stsDesc;
		errCd = original.errCd;
		errDsc = original.errDsc;
		respCntxt = original.respCntxt;
		prtcl = original.prtcl;
		query = original.query;
		fromUrl = original.fromUrl;
		fromIp = original.fromIp;
		fromPort = original.fromPort;
		reqUri = original.reqUri;
		reqRsrc = original.reqRsrc;
		reqRsrcVer = original.reqRsrcVer;
		reqPath = original.reqPath;
		reqMthd = original.reqMthd;
		outUri = original.outUri;
		outCred = original.outCred;
		mdn = original.mdn;
		carrierId = original.carrierId;
		carrierNm = original.carrierNm;
		mdnNm = original.mdnNm;
		extResellerCustId = original.extResellerCustId;
		traceId  = original.traceId;
		syntheticTest = original.syntheticTest;
		batchTrxId = original.batchTrxId;
		// The copy gets a new HashMap with the same entries. Adding or removing keys on one
		// context leaves the other alone, but mutable values inside the map are still shared. If
		// the original's map is null, the copy keeps its own empty map.
		if (original.adhocFields!=null){
			this.adhocFields = new HashMap<String, Object>(original.adhocFields);
		}
	}

	public String getCustId() {
		return custId;
	}

	/**
	 * Returns this so setters chain, e.g. new LogContext().setCustId("c").setUserId("u").
	 */
	public LogContext setCustId(String cust_id) {
		this.custId = cust_id;
		return this;
	}

	public String getUserId() {
		return userId;
	}

	public LogContext setUserId(String user_id) {
		this.userId = user_id;
		return this;
	}

	public String getAuth() {
		return auth;
	}

	public LogContext setAuth(String auth) {
		this.auth = auth;
		return this;
	}

	public String getUserToken() {
		return userToken;
	}

	public LogContext setUserToken(String user_token) {
		this.userToken = user_token;
		return this;
	}

	public String getBearerToken() {
		return bearerToken;
	}

	public LogContext setBearerToken(String bearer_token) {
		this.bearerToken = bearer_token;
		return this;
	}

	public String getApplId() {
		return applId;
	}

	public LogContext setApplId(String appl_id) {
		this.applId = appl_id;
		return this;
	}

	public String getTrialAcc() {
		return trialAcc;
	}

	public LogContext setTrialAcc(String trial_acc) {
		this.trialAcc = trial_acc;
		return this;
	}

	public String getApplNm() {
		return applNm;
	}

	public LogContext setApplNm(String appl_nm) {
		this.applNm = appl_nm;
		return this;
	}

	public String getAccntId() {
		return accntId;
	}

	public LogContext setAccntId(String accnt_id) {
		this.accntId = accnt_id;
		return this;
	}

	public String getIntTrxId() {
		return intTrxId;
	}

	public LogContext setIntTrxId(String int_trx_id) {
		this.intTrxId = int_trx_id;
		return this;
	}

	public String getExtTrxId() {
		return extTrxId;
	}

	public LogContext setExtTrxId(String ext_trx_id) {
		this.extTrxId = ext_trx_id;
		return this;
	}

	public String getLnSrvc() {
		return lnSrvc;
	}

	public LogContext setLnSrvc(String ln_srvc) {
		this.lnSrvc = ln_srvc;
		return this;
	}

	public String getLnCmpnt() {
		return lnCmpnt;
	}

	public LogContext setLnCmpnt(String ln_cmpnt) {
		this.lnCmpnt = ln_cmpnt;
		return this;
	}

	public String getLnDc() {
		return lnDc;
	}

	public LogContext setLnDc(String ln_dc) {
		this.lnDc = ln_dc;
		return this;
	}

	public String getLnEnv() {
		return lnEnv;
	}

	public LogContext setLnEnv(String ln_env) {
		this.lnEnv = ln_env;
		return this;
	}

	public String getStsCd() {
		return stsCd;
	}

	public LogContext setStsCd(String sts_cd) {
		this.stsCd = sts_cd;
		return this;
	}

	public String getStsDesc() {
		return stsDesc;
	}

	public LogContext setStsDesc(String sts_desc) {
		this.stsDesc = sts_desc;
		return this;
	}

	public String getErrCd() {
		return errCd;
	}

	public LogContext setErrCd(String err_cd) {
		this.errCd = err_cd;
		return this;
	}

	public String getErrDsc() {
		return errDsc;
	}

	public LogContext setErrDsc(String err_dsc) {
		this.errDsc = err_dsc;
		return this;
	}

	public String getRespCntxt() {
		return respCntxt;
	}

	public LogContext setRespCntxt(String resp_cntxt) {
		this.respCntxt = resp_cntxt;
		return this;
	}

	public String getPrtcl() {
		return prtcl;
	}

	public LogContext setPrtcl(String prtcl) {
		this.prtcl = prtcl;
		return this;
	}

	public String getQuery() {
		return query;
	}

	public LogContext setQuery(String query) {
		this.query = query;
		return this;
	}

	public String getFromUrl() {
		return fromUrl;
	}

	public LogContext setFromUrl(String from_url) {
		this.fromUrl = from_url;
		return this;
	}

	public String getFromIp() {
		return fromIp;
	}

	public LogContext setFromIp(String from_ip) {
		this.fromIp = from_ip;
		return this;
	}

	public String getFromPort() {
		return fromPort;
	}

	public LogContext setFromPort(String from_port) {
		this.fromPort = from_port;
		return this;
	}

	public String getReqUri() {
		return reqUri;
	}

	public LogContext setReqUri(String req_uri) {
		this.reqUri = req_uri;
		return this;
	}

	public String getReqRsrc() {
		return reqRsrc;
	}

	public LogContext setReqRsrc(String req_rsrc) {
		this.reqRsrc = req_rsrc;
		return this;
	}

	public String getReqRsrcVer() {
		return reqRsrcVer;
	}

	public LogContext setReqRsrcVer(String req_rsrc_ver) {
		this.reqRsrcVer = req_rsrc_ver;
		return this;
	}

	public String getReqPath() {
		return reqPath;
	}

	public LogContext setReqPath(String req_path) {
		this.reqPath = req_path;
		return this;
	}

	public String getReqMthd() {
		return reqMthd;
	}

	public LogContext setReqMthd(String req_mthd) {
		this.reqMthd = req_mthd;
		return this;
	}

	public String getOutUri() {
		return outUri;
	}

	public LogContext setOutUri(String out_uri) {
		this.outUri = out_uri;
		return this;
	}

	public String getOutCred() {
		return outCred;
	}

	public LogContext setOutCred(String out_cred) {
		this.outCred = out_cred;
		return this;
	}

	public String getMdn() {
		return mdn;
	}

	public LogContext setMdn(String mdn) {
		this.mdn = mdn;
		return this;
	}

	public String getCarrierId() {
		return carrierId;
	}

	public LogContext setCarrierId(String carrier_id) {
		this.carrierId = carrier_id;
		return this;
	}

	public String getCarrierNm() {
		return carrierNm;
	}

	public LogContext setCarrierNm(String carrier_nm) {
		this.carrierNm = carrier_nm;
		return this;
	}

	public String getMdnNm() {
		return mdnNm;
	}

	public LogContext setMdnNm(String mdn_nm) {
		this.mdnNm = mdn_nm;
		return this;
	}

	public String getTraceId() {
		return traceId;
	}

	/**
	 * Returns void, unlike most setters here, so a chain cannot continue through it;
	 * setSyntheticTest and setBatchTrxId behave the same.
	 */
	public void setTraceId(String traceId) {
		this.traceId = traceId;
	}

	
	/**
	 * Returns the live map, not a copy, so a caller's puts change this context directly. It is
	 * null if setAdhocFields(null) was called.
	 */
	public Map<String, Object> getAdhocFields() {
		return adhocFields;
	}

	/**
	 * Stores the caller's map reference as is, so later changes to that map show up here. A null
	 * value is accepted, and the copy constructor tolerates it.
	 */
	public LogContext setAdhocFields(Map<String, Object> adhocFields) {
		this.adhocFields = adhocFields;
		return this;
	}

	public String getExtResellerCustId() {
		return extResellerCustId;
	}

	public LogContext setExtResellerCustId(String extResellerCustId) {
		this.extResellerCustId = extResellerCustId;
		return this;
	}

	public boolean isSyntheticTest() {
		return syntheticTest;
	}
	
	public void setSyntheticTest(boolean synTest) {
		this.syntheticTest=synTest;
	}

	public String getBatchTrxId() {
		return batchTrxId;
	}

	public void setBatchTrxId(String batchTrxId) {
		this.batchTrxId = batchTrxId;
	}
	// special utillity methods
	public LogContext populateFromHeadersMap(Map<String, List<String>> headers){
		// A null map leaves the context unchanged and still returns it.
		if (headers == null){return this;}
		for (Map.Entry<String, List<String>> e: headers.entrySet()) {
			// Lower-casing makes header names match regardless of case, so "Trace_ID" and
			// "trace_id" both set traceId. If both spellings are present, whichever the map
			// iterates later wins.
			String key = e.getKey() == null ? null : e.getKey().toLowerCase();
			List<String> list = e.getValue();
			
			// Entries with a null name or value list are skipped, and so are empty lists, so
			// list.get(0) below always has an element.
			if (key==null || list==null) {continue;}
			if (list.isEmpty()) {continue;}
			// Only the first value of each header is used. Unknown names are ignored, and fields
			// with no matching header keep whatever they held before.
			switch (key){
				case "int_trx_id":
					this.intTrxId = list.get(0);
					break;
				// The whole Authorization value is stored unchanged in bearerToken, including any
				// scheme prefix it carries.
				case "authorization":
					this.bearerToken = list.get(0);
					break;
				case "int-companyid":
					this.custId = list.get(0);
					break;
				case "user-token":
					this.userToken = list.get(0);
					break;
				case "ext_trx_id":
					this.extTrxId = list.get(0);
					break;
				case "ext_reseller_cust_id":
					this.extResellerCustId = list.get(0);
					break;	
				case "trace_id":
					this.traceId = list.get(0);
					break;	
				case "batch_trx_id":
					this.batchTrxId = list.get(0);
					break;
				case "x-synthetic-test":
					try
					{
						// A null or empty first value resets the flag to false rather than keeping
						// an earlier true.
						if(list.get(0) == null || list.get(0).isEmpty())
						{
							this.syntheticTest = false;
						}
						else
						{
							// Boolean.parseBoolean yields true only for "true" in any case, so
							// "TRUE" gives true while "yes" or "1" give false.
							this.syntheticTest = Boolean.parseBoolean(list.get(0));	
						}
						
					}
					catch(Exception pEx)
					{
						// The message goes to standard output, and syntheticTest keeps its
						// previous value.
						System.out.println("Could not parse x-synthetic-test: " + list.get(0));
					}
					break;
			}
		}

		// Returns this so the call can be chained with the setters.
		return this;
	}
	
	/**
	 * The builder's own output already carries the class name, hash and bracketed fields, so that
	 * whole form is nested inside "LogContext [...]". The ad-hoc map prints through its own
	 * toString.
	 */
	@Override
	public String toString() {
		// Reflection dumps every field but the auth, token and credential values.
		return "LogContext [" + ReflectionToStringBuilder.toStringExclude(this, "auth", "userToken", "bearerToken", "outCred") + "]";
	}

}
