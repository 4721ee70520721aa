/*
 * JAXB registry whose factory method creates empty ConsoleRegInfo instances.
 */
package com.mimenex.asbu.webservice.service;

import com.mimenex.asbu.webservice.archive2tape.udp.ConsoleRegInfo;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{

	public ConsoleRegInfo createEdgeRegInfo() 
    {
        return new ConsoleRegInfo();
    }

}
