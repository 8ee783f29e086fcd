/*
 * JAXB binding of the SOAP Body element in the envelope namespace, read by field access, carrying
 * the customerId returned by a phone lookup.
 */
package testService.entity.soapentity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The Body of the response FindByPhoneEnvelope.
 */
@XmlRootElement(name = "Body" , namespace = "http://schemas.xmlsoap.org/soap/envelope/")
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
@Getter
@Setter
public class FindByPhoneBody {
    /**
     * No namespace is given, so customerId is written as an unqualified child of Body.
     */
    @XmlElement(name = "customerId")
    private String customerId;
}
