/*
 * SOAP Body carrying a single phone number that JAXB maps to a phoneNumber child element.
 */
package testService.entity.soapentity;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@XmlRootElement(name = "Body" , namespace = "http://schemas.xmlsoap.org/soap/envelope/")
@XmlAccessorType(XmlAccessType.FIELD)
@NoArgsConstructor
public class SearchByPhoneBody {
    /**
     * This element has no explicit namespace, unlike Body. A null value is left out on
     * marshalling, and getters and setters exist only for this field.
     */
    @XmlElement(name = "phoneNumber")
    @Getter
    @Setter
    private Long phoneNumber;
}
