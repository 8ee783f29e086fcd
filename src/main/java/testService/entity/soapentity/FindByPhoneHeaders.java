/*
 * Empty SOAP Header type, so an envelope marshals its Header as an element with no children.
 */
package testService.entity.soapentity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The root-element annotation also lets this type be marshalled or unmarshalled alone as a Header.
 */
@XmlRootElement(name = "Header" , namespace = "http://schemas.xmlsoap.org/soap/envelope/")
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
@Getter
@Setter
public class FindByPhoneHeaders {
}
