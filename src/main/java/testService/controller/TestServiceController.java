/*
 * Serves a mock customer service over HTTP and keeps customers and login tokens in static
 * in-memory maps. A client first posts credentials to the login endpoint to get a token, then
 * sends that token on later calls, where it is checked against every token issued so far. New
 * customers start with status NEW, and a timer later turns them ACTIVE; an admin token can set any
 * status directly. One endpoint reads an XML envelope and answers with the matching customer id in
 * XML. The phone endpoint fails on purpose about half the time.
 */
package testService.controller;

import com.github.javafaker.Faker;
import com.google.gson.GsonBuilder;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

import testService.entity.customer.AuthData;
import testService.entity.customer.Customer;
import testService.entity.customer.NewCustomer;
import testService.entity.customer.PassportData;
import testService.entity.customer.Phone;
import testService.entity.customer.Status;
import testService.entity.soapentity.FindByPhoneBody;
import testService.entity.soapentity.FindByPhoneEnvelope;
import testService.entity.soapentity.FindByPhoneHeaders;
import testService.entity.soapentity.SearchByPhoneEnvelope;

@Controller
public class TestServiceController {

  /**
   * All state lives in static in-memory maps, so customers and tokens are lost on restart.
   * customerMap is keyed by customer id. The maps are synchronized, as the timer and the requests
   * use them from several threads.
   */
  private static Map<String, Customer> customerMap = Collections.synchronizedMap(new HashMap<>());
  /**
   * Maps each login to its latest token, so a second login by the same user replaces the earlier
   * token and makes it invalid; token checks search the values, not the keys.
   */
  private static Map<String, String> tokenMap = Collections.synchronizedMap(new HashMap<>());
  private static HashMap<String, String> loginPasswordMap = new HashMap<>();

  static {
    loginPasswordMap.put("admin", "password");
    loginPasswordMap.put("user", "password");
  }

  /**
   * Runs two minutes after the previous run ends, because fixedDelay counts from completion. Every
   * customer still NEW becomes ACTIVE, and customers with any other status are left alone.
   */
  @Scheduled(fixedDelay = 120000)
  public void changeCustomerStatus() {
    customerMap.forEach((s, c) -> {
      if ("NEW".equals(c.getStatus())) {
        c.setStatus("ACTIVE");
      }
    });
  }

  @RequestMapping(value = "/customer/findByPhoneNumber", method = RequestMethod.POST, consumes = "application/xml")
  public ResponseEntity findByPhoneNumber(@RequestBody String requestSOAPEnvelope) {
    try {
      // Parse xml request to object
      String request = requestSOAPEnvelope.replaceAll("\r\n", "");
      JAXBContext context = JAXBContext.newInstance(SearchByPhoneEnvelope.class);
      Unmarshaller unmarshaller = context.createUnmarshaller();
      SearchByPhoneEnvelope searchByPhoneEnvelope
          = (SearchByPhoneEnvelope) unmarshaller.unmarshal(new StringReader(request));
      // Any issued token passes, whoever it belongs to, and the token is read from the envelope
      // headers rather than from an HTTP header.
      if (!tokenMap.containsValue(searchByPhoneEnvelope.getPhoneHeaders().getAuthToken())) {
        HashMap<String, String> returnMap = new HashMap<>();
        returnMap.put("errorMessage", "Не корректный токен пользователя");
        return ResponseEntity.status(401).body(returnMap);
      }

      // Finding customer
      AtomicReference<Customer> finalCustomer = new AtomicReference<>(new Customer());
      customerMap.forEach((s, c) -> {
        if (c.getPhone().equals(searchByPhoneEnvelope.getPhoneBody().getPhoneNumber())) {
          finalCustomer.set(c);
        }
      });

      FindByPhoneEnvelope findByPhoneEnvelope = new FindByPhoneEnvelope();
      FindByPhoneHeaders findByPhoneHeaders = new FindByPhoneHeaders();
      FindByPhoneBody findByPhoneBody = new FindByPhoneBody();

      // Parse object to xml
      findByPhoneBody.setCustomerId(finalCustomer.get().getCustomerId());

      findByPhoneEnvelope.setFindByPhoneBody(findByPhoneBody);
      // The response headers element is attached but left empty.
      findByPhoneEnvelope.setFindByPhoneHeaders(findByPhoneHeaders);

      StringWriter sw = new StringWriter();

      // A second context is built because the response has a different root class from the
      // request.
      context = JAXBContext.newInstance(FindByPhoneEnvelope.class);
      Marshaller mar = context.createMarshaller();
      mar.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
      mar.marshal(findByPhoneEnvelope, sw);

      return ResponseEntity.ok().body(sw.toString());
    } catch (Exception e) {
      // Any failure in parsing, lookup or marshalling ends up here and is reported as a 500 with a
      // request-format error message.
      HashMap<String, String> returnMap = new HashMap<>();
      returnMap.put("errorMessage", "Не корректный формат тела запроса");
      return ResponseEntity.status(500).body(returnMap);
    }
  }

  @RequestMapping(value = "/login", method = RequestMethod.POST)
  public ResponseEntity postAuth(@RequestBody AuthData authData) {
    // An unknown login gives null here, so it is rejected in the same way as a wrong password.
    String expectedPassword = loginPasswordMap.get(authData.getLogin());
    if (expectedPassword == null || !expectedPassword.equals(authData.getPassword())) {
      HashMap<String, String> returnMap = new HashMap<>();
      returnMap.put("errorMessage", "Не корректный логин/пароль");
      return ResponseEntity.status(400).body(returnMap);
    }
    // A random UUID with its hyphens removed, so the token is 32 hex characters.
    String token = UUID.randomUUID().toString().replaceAll("-", "");
    HashMap<String, String> returnMap = new HashMap<>();
    returnMap.put("token", token);
    tokenMap.put(authData.getLogin(), token);
    return ResponseEntity.ok().body(returnMap);
  }

  @RequestMapping(value = "/simcards/getEmptyPhone", method = RequestMethod.GET)
  public ResponseEntity getEmptyPhone(@RequestHeader("authToken") String token) {
    // очень ненадежный сервис
    if (System.currentTimeMillis() % 2 != 0) {
      // An odd current millisecond leads here, so about half of all calls fail. This check runs
      // before the token check, so a bad token may still get a 500 rather than a 401.
      HashMap<String, String> resultMap = new HashMap<>();
      resultMap.put("errorMessage", "Сервис не доступен");
      return ResponseEntity.status(500).body(resultMap);
    }
    ArrayList<Phone> phoneList = new ArrayList<>();
    if (!tokenMap.containsValue(token)) {
      HashMap<String, String> returnMap = new HashMap<>();
      returnMap.put("errorMessage", "Не корректный токен пользователя");
      return ResponseEntity.status(401).body(returnMap);
    }
    // Math.random() is always below 1, so count runs from 0 to 9, and an empty list is a possible
    // answer.
    int count = (int) (Math.random() * 10);
    Faker faker = new Faker();
    for (int i = 0; i < count; i++) {
      // Each number is the four-digit prefix followed by seven random digits, eleven digits in
      // all, which fits in a long.
      Phone phone = new Phone();
      // создаем только подобие номера телефона
      phone.setPhone(Long.parseLong("7928" + faker.phoneNumber().subscriberNumber(7)));
      phone.setLocale("RU_RU");
      phoneList.add(phone);
    }
    HashMap<String, ArrayList<Phone>> phoneResult = new HashMap<>();
    phoneResult.put("phones", phoneList);
    return ResponseEntity.ok().body(phoneResult);
  }

  @RequestMapping(value = "/customer/getCustomerById", method = RequestMethod.GET)
  public ResponseEntity getCustomerById(@RequestHeader("authToken") String token,
                                        @RequestParam String customerId) {
    if (!tokenMap.containsValue(token)) {
      HashMap<String, String> returnMap = new HashMap<>();
      returnMap.put("errorMessage", "Не корректный токен пользователя");
      return ResponseEntity.status(401).body(returnMap);
    }
    HashMap<String, Customer> customerResult = new HashMap<>();
    // An unknown id puts a null value under "return", and the call still answers 200.
    customerResult.put("return", customerMap.get(customerId));
    return ResponseEntity.ok().body(customerResult);
  }

  @RequestMapping(value = "/customer/postCustomer", method = RequestMethod.POST)
  public ResponseEntity postCustomer(@RequestHeader("authToken") String token,
                                     @RequestBody NewCustomer customer) {
    if (!tokenMap.containsValue(token)) {
      HashMap<String, String> returnMap = new HashMap<>();
      returnMap.put("errorMessage", "Не корректный токен пользователя");
      return ResponseEntity.status(401).body(returnMap);
    }
    // Only null values are rejected; an empty name passes.
    if (Objects.isNull(customer.getName())
        || Objects.isNull(customer.getPhone())) {
      HashMap<String, String> returnMap = new HashMap<>();
      returnMap.put("errorMessage", "Указаны не корректные данные для пользователя");
      return ResponseEntity.status(400).body(returnMap);
    }
    // симулируем проверку занятости номер телефона
    if (customer.getPhone() % 2 != 0) {
      // Odd numbers take this path. For example, 79280000001 is refused, while 79280000002 goes on
      // to be stored.
      HashMap<String, String> resultMap = new HashMap<>();
      resultMap.put("errorMessage", "Данный номер телефона уже используется");
      return ResponseEntity.status(400).body(resultMap);
    }

    Faker faker = new Faker();
    // Customer ids keep the UUID hyphens, unlike login tokens.
    String id = UUID.randomUUID().toString();
    Customer newCustomer = new Customer();
    newCustomer.setPhone(customer.getPhone());
    newCustomer.setName(customer.getName());
    newCustomer.setCustomerId(id);
    newCustomer.setStatus("NEW");
    if (customer.getAdditionalParameters().size() > 1) {
      customer.getAdditionalParameters().remove(
          customer.getAdditionalParameters().entrySet().stream()
          .findFirst().get().getValue());
    }
    newCustomer.setAdditionalParameters(customer.getAdditionalParameters());
    PassportData pd = new PassportData();
    // Passport data is random: a six-digit number and a four-digit series, stored on the customer
    // as pretty-printed JSON text rather than as an object.
    pd.setPassportNumber(faker.number().digits(6));
    pd.setPassportSeries(faker.number().digits(4));
    newCustomer.setPd(new GsonBuilder().setPrettyPrinting().create().toJson(pd));
    // The new customer becomes visible to lookups and to the timer only at this put, after all its
    // fields are set.
    customerMap.put(id, newCustomer);
    HashMap<String, String> returnMap = new HashMap<>();
    returnMap.put("id", id);
    return ResponseEntity.ok().body(returnMap);
  }

  @RequestMapping(value = "/customer/{customerId}/changeCustomerStatus", method = RequestMethod.POST)
  public ResponseEntity changeCustomerStatus(@RequestHeader("authToken") String token,
                                             @PathVariable("customerId") String customerId,
                                             @RequestBody Status status) {
    // Only the token currently held by login admin passes. If admin has not logged in, get returns
    // null, equals is false, and every caller is refused.
    if (!token.equals(tokenMap.get("admin"))) {
      HashMap<String, String> returnMap = new HashMap<>();
      returnMap.put("errorMessage", "У пользователя не хватает прав на выполнение команды");
      return ResponseEntity.status(401).body(returnMap);
    }
    Customer customer = customerMap.get(customerId);
    if (customer == null) {
      HashMap<String, String> returnMap = new HashMap<>();
      returnMap.put("errorMessage", "Пользователь не найден");
      return ResponseEntity.status(404).body(returnMap);
    }
    // The stored object is changed in place. Setting the status to NEW lets the timer turn it
    // ACTIVE again on its next run.
    customer.setStatus(status.getStatus());
    customerMap.remove(customerId);
    customerMap.put(customerId, customer);
    return ResponseEntity.ok().build();
  }

}
