/* Replacement for the UDP library's listener reporter: hands job monitor, activity log and job
 * history reports to the listeners; each answers 0 when the report was delivered (stubs/) */
package com.ca.arcflash.listener.reporter;

import com.ca.arcflash.listener.service.event.ActivityLogArg;
import com.ca.arcflash.listener.service.event.FlashEvent;
import com.ca.arcflash.listener.service.event.JobEventArg;
import com.ca.arcflash.listener.service.event.JobHistoryArg;

public interface IFlashListenerWrapper {

	int reportJobMonitor(JobEventArg arg, FlashEvent event);

	int reportActivityLog(ActivityLogArg arg, FlashEvent event);

	int reportJobHistory(JobHistoryArg arg, FlashEvent event);
}
