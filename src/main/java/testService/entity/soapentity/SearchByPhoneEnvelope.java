/*
 * JAXB model of a SOAP 1.1 envelope for a phone search. It uses the same Envelope, Header and Body
 * names and envelope namespace as the find-by-phone envelope.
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
@Setter
@Getter
@NoArgsConstructor
public class SearchByPhoneEnvelope {
    /**
     * The field names differ from the element names, so JAXB relies on these annotations for the
     * names.
     */
    @XmlElement(name = "Header", namespace = "http://schemas.xmlsoap.org/soap/envelope/")
    private SearchByPhoneHeaders phoneHeaders;
    @XmlElement(name = "Body", namespace = "http://schemas.xmlsoap.org/soap/envelope/")
    private SearchByPhoneBody phoneBody;
}
