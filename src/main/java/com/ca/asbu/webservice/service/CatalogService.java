/*
 * Turns catalog entries read through the native facade into ASBUCatalogItem arrays for web service
 * callers. The entries are either the children of a catalog item or the shares under a node path.
 * Both public methods fetch a list of JASBUCatalogItem, map each one through convert2CatalogItem
 * (which builds the date and the nested context), and return an array in the same order. Any
 * Throwable raised while fetching or converting is logged and replaced by the exception from
 * generateInternalErrorAxisFault. One shared instance is handed out by getInstance.
 */
package com.ca.asbu.webservice.service;

import com.mimenex.asbu.webservice.service.ServiceException;
import com.ca.asbu.common.StringUtil;
import com.ca.asbu.webservice.data.Machine;
import com.ca.asbu.webservice.data.catalog.ASBUCatalogItem;
import com.ca.asbu.webservice.data.catalog.CatalogContext;
import com.ca.asbu.webservice.jni.model.JASBUCatalogItem;
import com.ca.asbu.webservice.jni.model.JCatalogContext;
import com.ca.asbu.webservice.jni.model.JCatalogDate;

import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;

public class CatalogService extends BaseService {
	
	private final static Logger logger = Logger.getLogger(CatalogService.class);
	
	/**
	 * Created eagerly when the class loads; the private constructor leaves getInstance as the only
	 * way to obtain it.
	 */
	private final static CatalogService instance = new CatalogService();
	
	private CatalogService() {}
	
	public static CatalogService getInstance() {
		return instance;
	}	
	
	/**
	 * Builds the item from the native detail and its context. The context is read once and used
	 * both for the flat fields and for the nested CatalogContext copy.
	 */
	private ASBUCatalogItem convert2CatalogItem(JASBUCatalogItem detail) {
		JCatalogContext catalogContext = detail.getContext();
		ASBUCatalogItem item = new ASBUCatalogItem();
		item.setName(detail.getName());
		// The size arrives in two parts: the high part is shifted left 32 bits and the low part is
		// added to it.
		item.setSize((catalogContext.getFileSizeHigh() << 32) + catalogContext.getFileSizeLow());
		item.setModifiedDate(getDate(detail.getCatalogDate()));
		item.setType(catalogContext.getDataType());
		item.setChildrenCount(detail.getChildrenCount());
		item.setContext(convert2CatalogContext(catalogContext));
		return item;
	}
	
	/**
	 * Rebuilds a Date from separate native fields, read as wall-clock time in the JVM's default
	 * time zone.
	 */
	private Date getDate(JCatalogDate dateObject) {
		TimeZone timeZone = Calendar.getInstance().getTimeZone();
		Calendar cal = Calendar.getInstance(timeZone);
		// Calendar months are zero-based, so a native month of 3 (March) becomes 2. set leaves the
		// milliseconds field untouched, so it keeps the value from the moment getInstance ran.
		cal.set((int)dateObject.getYear(), (int)(dateObject.getMonth()-1), (int)dateObject.getDay(), (int)dateObject.getHour(), (int)dateObject.getMin(), (int)dateObject.getSec());
		return cal.getTime();	
	}	
	
	/**
	 * Copies the context field for field so callers get it in the web service data type.
	 */
	private CatalogContext convert2CatalogContext(JCatalogContext catalogContext){
		CatalogContext context = new CatalogContext();
		context.setChunkNum(catalogContext.getChunkNum());
		context.setChunkOffset(catalogContext.getChunkOffset());
		context.setDataType(catalogContext.getDataType());
		context.setFileSizeHigh(catalogContext.getFileSizeHigh());
		context.setFileSizeLow(catalogContext.getFileSizeLow());
		context.setLongNameID(catalogContext.getLongNameID());
		context.setModifiedDate(catalogContext.getModifiedDate());
		context.setPathID(catalogContext.getPathID());
		context.setRecordPos(catalogContext.getRecordPos());
		context.setSessionID(catalogContext.getSessionID());
		context.setSesStatus(catalogContext.getSesStatus());
		context.setSesType(catalogContext.getSesType());
		context.setShortNameID(catalogContext.getShortNameID());
		context.setTapedataFlag(catalogContext.getTapedataFlag());		
		
		return context;
	}
	
	/**
	 * Returns one page of the children of itemInfo on machineInfo, starting at startIndex with at
	 * most size entries, as decided by the native facade. An empty result gives an empty array.
	 */
	public ASBUCatalogItem[] getCatalogItems(
			ASBUCatalogItem itemInfo, int startIndex,
			int size, Machine machineInfo) throws ServiceException{	

		logger.info("getCatalogItems(Byte, long, long) - start");
		logger.debug(itemInfo);
		logger.debug(startIndex);
		logger.debug(size);
		logger.debug(machineInfo);
		try {
			List<ASBUCatalogItem> resultList = new LinkedList<ASBUCatalogItem>();
			logger.info("getCatalogItems(Byte, long, long) calling native facade ........ - start" +
					"itemInfo.."+itemInfo + 
					"startIndex"+startIndex +
					"size"+size +
					"machineInfo"+machineInfo );
			
			List<JASBUCatalogItem> details = getNativeFacade().getChildren(itemInfo, startIndex, size, machineInfo);
			for (JASBUCatalogItem detail : details) {
				resultList.add(convert2CatalogItem(detail));
			}
			// The guard avoids building the joined string of all items when debug logging is off.
			if (logger.isDebugEnabled()) {
				logger.debug(StringUtil.convertList2String(resultList));
			}
			logger.info("getCatalogItems(Byte, long, long) - end");
			return resultList.toArray(new ASBUCatalogItem[0]);
		} catch (Throwable e) {
			logger.error("getCatalogItems(Byte, long, long)- Exception", e);			
			throw generateInternalErrorAxisFault();
		}

	}


	/**
	 * Lists the shares the native facade reports for absolutePath on nodeName, converted the same
	 * way as catalog children.
	 */
	public ASBUCatalogItem[] getSharedItems(String nodeName, String absolutePath) throws ServiceException{
		logger.info("getSharedItems(String, String) - start");
		logger.debug(nodeName);
		logger.debug(absolutePath);
		
		try {
			List<ASBUCatalogItem> resultList = new LinkedList<ASBUCatalogItem>();
			
			List<JASBUCatalogItem> details = getNativeFacade().getShares(nodeName, absolutePath);
			for (JASBUCatalogItem detail : details) {
				resultList.add(convert2CatalogItem(detail));
			}
			if (logger.isDebugEnabled()) {
				logger.debug(StringUtil.convertList2String(resultList));
			}
			logger.info("getCatalogItems(Byte, long, long) - end");
			return resultList.toArray(new ASBUCatalogItem[0]);
		} catch (Throwable e) {
			logger.error("getCatalogItems(Byte, long, long)- Exception", e);			
			throw generateInternalErrorAxisFault();
		}		
	}
	

}
