/*
 * Keeps listener records in an XML file in the service data folder, named by the constructor
 * argument. Each public operation is synchronized and performs a full read-modify-write. It
 * unmarshals the file, decrypts every listener's uuid and instance uuids through the native facade
 * and changes the list. It then encrypts those fields again and marshals the whole list back. No
 * listener list is held between calls, so the file is the only shared state.
 */
package com.mimenex.asbu.webservice.archive2tape.udp;

import com.mimenex.asbu.webservice.service.CommonService;
import com.mimenex.asbu.webservice.service.ServiceContext;
import com.ca.arcflash.listener.manager.IListenerDao;
import com.ca.arcflash.webservice.data.listener.FlashListenerInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXB;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.log4j.Logger;

public class ListenerDaoImpl implements IListenerDao {

    private static Logger logger = Logger.getLogger(ListenerDaoImpl.class);

    /**
     * JAXB root mapping: a Listeners element holding one repeated Listener element per entry.
     */
    @XmlRootElement(name = "Listeners")
    public static class ListenersWrapper {
        private List<FlashListenerInfo> listeners;

        public ListenersWrapper() {
            // Starts with an empty list, so a missing file reads as no listeners.
            listeners = new ArrayList<FlashListenerInfo>();
        }

        @XmlElement(name = "Listener")
        public List<FlashListenerInfo> getListeners() {
            return listeners;
        }

        public void setListeners(List<FlashListenerInfo> listeners) {
            this.listeners = listeners;
        }
    }

    private String listenersXml;

    public ListenerDaoImpl(String listenersXml) {
        this.listenersXml = listenersXml;
    }

    @Override
    public synchronized List<FlashListenerInfo> getListeners() {
        ListenersWrapper wrapper = getListenersWrapperFromFile();
        return wrapper == null ? new ArrayList<FlashListenerInfo>() : wrapper.getListeners();
    }

    /**
     * A missing file gives an empty wrapper; any exception while reading or decrypting is logged
     * and gives null, which the add and remove methods treat as failure.
     */
    private ListenersWrapper getListenersWrapperFromFile() {
        try {
            String listenersFilePath = getListenersFilePath();
            File listenersFile = new File(listenersFilePath);
            if (!listenersFile.exists()) {
                return new ListenersWrapper();
            } else {
                ListenersWrapper wrapper = JAXB.unmarshal(listenersFile, ListenersWrapper.class);
                if (wrapper.getListeners() != null) {
                    for (FlashListenerInfo listener : wrapper.getListeners()) {
                        String plainUuid = CommonService.getInstance().getNativeFacade().decrypt(listener.getUuid());
                        listener.setUuid(plainUuid);
                        // Instance uuids are replaced in place by index, so the list must allow
                        // set.
                        for (int i = 0; i < listener.getInstanceUuids().size(); i++) {
                            String plainInstanceUuid = CommonService.getInstance().getNativeFacade()
                                    .decrypt(listener.getInstanceUuids().get(i));
                            listener.getInstanceUuids().set(i, plainInstanceUuid);
                        }
                    }
                }
                return wrapper;
            }
        } catch (Exception e) {
            logger.error("Unmarshal listeners failed, error message = " + e.getMessage());
            return null;
        }
    }

    private String getListenersFilePath() throws Exception {
        return ServiceContext.getInstance().getDataFolderPath() + "/" + this.listenersXml;
    }

    @Override
    public synchronized boolean addListener(FlashListenerInfo listener) {
        ListenersWrapper wrapper = getListenersWrapperFromFile();
        if (wrapper == null || wrapper.getListeners().contains(listener)) {
            return false;
        } else {
            wrapper.getListeners().add(listener.clone());
            return marshal(wrapper);
        }
    }

    /**
     * Encrypts the fields of the wrapper's own objects in place before writing, so a wrapper is
     * used once per write; any failure returns false.
     */
    private boolean marshal(ListenersWrapper wrapper) {
        try {
            for (FlashListenerInfo listener : wrapper.getListeners()) {
                String cipherUuid = CommonService.getInstance().getNativeFacade().encrypt(listener.getUuid());
                listener.setUuid(cipherUuid);

                for (int i = 0; i < listener.getInstanceUuids().size(); i++) {
                    String cipherInstanceUuid = CommonService.getInstance().getNativeFacade()
                            .encrypt(listener.getInstanceUuids().get(i));
                    listener.getInstanceUuids().set(i, cipherInstanceUuid);
                }
            }

            String listenersFilePath = getListenersFilePath();
            JAXB.marshal(wrapper, new File(listenersFilePath));
            return true;
        } catch (Exception e) {
            logger.error("Marshal listeners failed, error message = " + e.getMessage());
            return false;
        }
    }

    @Override
    public synchronized boolean removeListener(FlashListenerInfo listener) {
        ListenersWrapper wrapper = getListenersWrapperFromFile();
        // The result reports only whether the entry was found and removed; whether the following
        // write succeeds is not reflected.
        boolean result = wrapper != null && wrapper.getListeners().remove(listener);
        if (result) {
            marshal(wrapper);
        }
        return result;
    }

}
