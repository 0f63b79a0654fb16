/*
 * Posts form fields to a URL off the main thread, parses the XML reply with XmlResponseHandler
 * into a map, and hands the map back on the main thread to the listener that requestType selects.
 * The caller builds the task with a URL and a type, calls the matching setter, and then executes
 * it with an ArrayList of fields as the first parameter. postForm stores the parsed map in result
 * and, for checkamt, the reply message in amountText; dispatchResult reads both later.
 */
package com.talberex.www.utils;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import com.talberex.www.transwebview.ResultListener;

public class FormRequestTask extends
		AsyncTask {

	@Override
	protected Object doInBackground(Object... params) {
		// Copies the varargs into an ArrayList[] for fetchMap; a parameter that is not an
		// ArrayList makes the copy throw ArrayStoreException.
		return fetchMap(java.util.Arrays.copyOf(params, params.length, ArrayList[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread, so listeners can update views.
		dispatchResult((HashMap) result);
	}

	/* Server Communication variables */
	String url;
	String requestType;

	com.talberex.www.recharge.CircleListener circleService;
	com.talberex.www.recharge.RechargeCallback operatorService;
	com.talberex.www.changepassword.ProfileCallback profileService;
	ResultListener checkAmountListener;
	RechargeStatusListener rechargeStatusListener;

	/**
	 * Starts empty, so a failed request still dispatches this empty map.
	 */
	HashMap result;
	/**
	 * Stays null unless a checkamt reply was parsed, in which case the checkamt listener receives
	 * null.
	 */
	String amountText;

	public FormRequestTask(String url, String requestType) {
		super();

		this.url = url;
		this.requestType = requestType;
		result = new HashMap<>();
	}

	protected HashMap fetchMap(ArrayList... params) {
		// Uses only the first parameter and ignores postForm's success flag; a failure shows only
		// as an unchanged map.
		postForm(url, params[0]);
		return result;
	}

	public void setCircleService(
			com.talberex.www.recharge.CircleListener circleService) {
		this.circleService = circleService;
	}

	public void setOperatorService(
			com.talberex.www.recharge.RechargeCallback operatorService) {
		this.operatorService = operatorService;
	}

	public void setProfileService(
			com.talberex.www.changepassword.ProfileCallback profileService) {
		this.profileService = profileService;
	}

	public void setCheckAmountListener(ResultListener checkAmountListener) {
		this.checkAmountListener = checkAmountListener;
	}

	public void setRechargeStatusListener(
			RechargeStatusListener rechargeStatusListener) {
		this.rechargeStatusListener = rechargeStatusListener;
	}

	/**
	 * value requests go to operatorService and not profileService. A type with no matching branch
	 * dispatches nothing, and a listener that was never set throws inside the try and is only
	 * printed.
	 */
	protected void dispatchResult(HashMap result) {
		try {
			if (requestType.equalsIgnoreCase("profile")) {
				profileService.onStatusReceived(result);
			} else if (requestType.equalsIgnoreCase("state")) {
				profileService.onStatesReceived(result);
			} else if (requestType.equalsIgnoreCase("city")) {
				profileService.onCitiesReceived(result);
			} else if (requestType.equalsIgnoreCase("value")) {
				operatorService.onStatesReceived(result);
			} else if (requestType.equalsIgnoreCase("circle")) {
				circleService.onCirclesReceived(result);
			} else if (requestType.equalsIgnoreCase("recstatus")) {
				rechargeStatusListener.onStatusReceived(result);
			} else if (requestType.equalsIgnoreCase("checkamt")) {
				checkAmountListener.onResult(amountText, result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the key value pair to the url
	 **/
	public boolean postForm(String url, ArrayList param) {
		boolean status = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);

		try {
			// When UrlEncodedFormEntity throws UnsupportedEncodingException, the outer catch
			// handles it, no request is sent, and postForm returns false.
			post.setEntity(new UrlEncodedFormEntity(param));

			try {
				HttpResponse response = httpClient.execute(post);
				HttpEntity entity = response.getEntity();

				SAXParserFactory spf = SAXParserFactory.newInstance();
				SAXParser sp = spf.newSAXParser();
				XMLReader xr = sp.getXMLReader();

				// External entities in the response are resolved to nothing
				xr.setEntityResolver(new EntityResolver() {
					@Override
					public InputSource resolveEntity(String publicId,
							String systemId) {
						return new InputSource(new StringReader(""));
					}
				});

				XmlResponseHandler handler = new XmlResponseHandler();
				xr.setContentHandler(handler);
				// Parses synchronously on the background thread; the handler collects fields as
				// SAX events arrive.
				xr.parse(AppUtils.toInputSource(entity));

				// result is replaced only after a full parse, so any exception above leaves the
				// earlier map in place.
				result = handler.getRecord();

				if (requestType.equalsIgnoreCase("checkamt")) {
					// Only checkamt keeps the handler's message text in addition to the record
					// map.
					amountText = handler.message.toString();
				}

				// Reached only when the request and the parse both finish without an exception.
				status = true;
			} catch (ParserConfigurationException pce) {
				pce.printStackTrace();

			} catch (SAXException se) {
				se.printStackTrace();

			} catch (MalformedURLException e) {
				e.printStackTrace();

			} catch (IOException io) {
				io.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return status;
	}
}
