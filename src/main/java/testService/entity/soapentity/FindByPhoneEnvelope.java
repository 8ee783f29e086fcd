/*
 * Models a SOAP 1.1 envelope for JAXB binding: the root Envelope and its Header and Body children
 * all use the standard envelope namespace.
 */
package testService.entity.soapentity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@XmlRootElement(name = "Envelope" , namespace = "http://schemas.xmlsoap.org/soap/envelope/")
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
@Getter
@Setter
public class FindByPhoneEnvelope {

    @XmlElement(name = "Header" , namespace = "http://schemas.xmlsoap.org/soap/envelope/")
    private FindByPhoneHeaders findByPhoneHeaders;

    @XmlElement(name = "Body" , namespace = "http://schemas.xmlsoap.org/soap/envelope/")
    private FindByPhoneBody findByPhoneBody;

}
