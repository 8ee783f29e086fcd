/*
 * Drives the controller end to end through MockMvc: each test logs in to get a token, posts
 * customers with it and then checks lookup, status change, SOAP search and free-phone endpoints
 * against the responses. All tests share one Spring context, so customers posted by one test stay
 * visible to the others; each test therefore uses its own phone numbers. Two tests call the
 * controller's changeCustomerStatus directly, once on its own and once in a loop while customers
 * are being posted.
 */
package testService.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.xpath;

import com.jayway.jsonpath.JsonPath;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.MvcResult;

/**
 * The full application context is started, and MockMvc dispatches requests to it without a running
 * server.
 */
@SpringBootTest
@AutoConfigureMockMvc
class TestServiceControllerTest {

  /**
   * Binds the prefix env to the SOAP envelope namespace so the xpath checks can address Envelope
   * and Body.
   */
  private static final Map<String, String> NAMESPACES =
      Map.of("env", "http://schemas.xmlsoap.org/soap/envelope/");

  @Autowired
  private MockMvc mockMvc;

  @Autowired
  private TestServiceController controller;

  /**
   * Every login uses the password "password"; the response status is not checked, so a failed
   * login surfaces as a JsonPath error when $.token is missing.
   */
  private String login(String login) throws Exception {
    String body = mockMvc.perform(post("/login").contentType(MediaType.APPLICATION_JSON)
            .content("{\"login\":\"" + login + "\",\"password\":\"password\"}"))
        .andReturn().getResponse().getContentAsString();
    return JsonPath.read(body, "$.token");
  }

  /**
   * Posts a customer named Ivan and requires 200; callers pass distinct phones because a number
   * already in use is rejected with 400.
   */
  private String postCustomer(String token, long phone) throws Exception {
    String body = mockMvc.perform(post("/customer/postCustomer").header("authToken", token)
            .contentType(MediaType.APPLICATION_JSON)
            .content("{\"name\":\"Ivan\",\"phone\":" + phone + "}"))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
    // The id is read as a string, as later requests send it as a path segment or request
    // parameter.
    return JsonPath.read(body, "$.id");
  }

  private String getCustomer(String token, String id) throws Exception {
    return mockMvc.perform(get("/customer/getCustomerById").header("authToken", token)
            .param("customerId", id))
        .andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
  }

  /**
   * Shortcut that always requests the BLOCKED status.
   */
  private void changeStatus(String token, String id, int expectedStatus) throws Exception {
    changeStatus(token, id, "{\"status\":\"BLOCKED\"}", expectedStatus);
  }

  private void changeStatus(String token, String id, String body, int expectedStatus)
      throws Exception {
    // The id goes straight into the path, so an unknown id reaches the controller and can yield
    // 404.
    mockMvc.perform(post("/customer/" + id + "/changeCustomerStatus").header("authToken", token)
            .contentType(MediaType.APPLICATION_JSON).content(body))
        .andExpect(status().is(expectedStatus));
  }

  /**
   * Prefix e is bound to the SOAP namespace while authToken and phoneNumber stay unqualified,
   * matching the JAXB bindings of the Header and Body.
   */
  private String envelope(String token, long phone) {
    return "<e:Envelope xmlns:e=\"http://schemas.xmlsoap.org/soap/envelope/\">"
        + "<e:Header><authToken>" + token + "</authToken></e:Header>"
        + "<e:Body><phoneNumber>" + phone + "</phoneNumber></e:Body></e:Envelope>";
  }

  /**
   * The free-phone endpoint may answer 500; the request is retried up to 100 times, 1 ms apart,
   * and the first other status is returned.
   */
  private MvcResult getEmptyPhoneUntilNot500(String token) throws Exception {
    for (int i = 0; i < 100; i++) {
      MvcResult result = mockMvc.perform(get("/simcards/getEmptyPhone").header("authToken", token))
          .andReturn();
      if (result.getResponse().getStatus() != 500) {
        return result;
      }
      Thread.sleep(1);
    }
    throw new AssertionError("getEmptyPhone answered 500 every time");
  }

  @Test
  void loginGivesTokenOnlyForRightPassword() throws Exception {
    // A valid token is 32 lowercase hex characters; a wrong password must give 400 with the
    // Russian error text.
    assertTrue(login("admin").matches("[0-9a-f]{32}"));
    mockMvc.perform(post("/login").contentType(MediaType.APPLICATION_JSON)
            .content("{\"login\":\"admin\",\"password\":\"wrong\"}"))
        .andExpect(status().isBadRequest())
        .andExpect(jsonPath("$.errorMessage").value("Не корректный логин/пароль"));
  }

  @Test
  void postCustomerChecksTokenDataAndPhone() throws Exception {
    String token = login("user");
    postCustomer(token, 79280000002L);
    // The name is left out, so the body is rejected as incomplete data.
    mockMvc.perform(post("/customer/postCustomer").header("authToken", token)
            .contentType(MediaType.APPLICATION_JSON).content("{\"phone\":79280000002}"))
        .andExpect(status().isBadRequest());
    // 79280000001 is never posted by this class, yet the test expects it to be taken already.
    mockMvc.perform(post("/customer/postCustomer").header("authToken", token)
            .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Ivan\",\"phone\":79280000001}"))
        .andExpect(status().isBadRequest())
        .andExpect(jsonPath("$.errorMessage").value("Данный номер телефона уже используется"));
    // An unknown token must be refused with 401 before the body is processed.
    mockMvc.perform(post("/customer/postCustomer").header("authToken", "unknown")
            .contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"Ivan\",\"phone\":79280000002}"))
        .andExpect(status().isUnauthorized());
  }

  @Test
  void getCustomerByIdReturnsPostedCustomer() throws Exception {
    String token = login("user");
    String id = postCustomer(token, 79280000004L);
    String customer = getCustomer(token, id);
    assertEquals("NEW", JsonPath.read(customer, "$.return.status"));
    // The value exceeds the int range, so casting through Number accepts whichever numeric type
    // JsonPath returns.
    assertEquals(79280000004L, ((Number) JsonPath.read(customer, "$.return.phone")).longValue());
    assertEquals("Ivan", JsonPath.read(customer, "$.return.name"));
    // pd arrives as a JSON string nested inside the response, so it is parsed a second time for
    // the passport fields.
    String pd = JsonPath.read(customer, "$.return.pd");
    assertTrue(((String) JsonPath.read(pd, "$.passportNumber")).matches("\\d{6}"));
    assertTrue(((String) JsonPath.read(pd, "$.passportSeries")).matches("\\d{4}"));
  }

  @Test
  void findByPhoneNumberAnswersEnvelopeWithCustomerId() throws Exception {
    String token = login("user");
    String id = postCustomer(token, 79280000006L);
    mockMvc.perform(post("/customer/findByPhoneNumber").contentType(MediaType.APPLICATION_XML)
            .content(envelope(token, 79280000006L)))
        .andExpect(status().isOk())
        .andExpect(xpath("/env:Envelope/env:Body/customerId", NAMESPACES).string(id));
    mockMvc.perform(post("/customer/findByPhoneNumber").contentType(MediaType.APPLICATION_XML)
            .content(envelope("unknown", 79280000006L)))
        .andExpect(status().isUnauthorized());
    // A body that is not a SOAP envelope is expected to fail with 500 and the Russian format
    // error, not with 400.
    mockMvc.perform(post("/customer/findByPhoneNumber").contentType(MediaType.APPLICATION_XML)
            .content("<phoneNumber>79280000006</phoneNumber>"))
        .andExpect(status().isInternalServerError())
        .andExpect(jsonPath("$.errorMessage").value("Не корректный формат тела запроса"));
  }

  @Test
  void getEmptyPhoneGivesRussianPhonesForValidToken() throws Exception {
    // Retries only cover the 500 answers; the first other status must be 200.
    MvcResult result = getEmptyPhoneUntilNot500(login("user"));
    assertEquals(200, result.getResponse().getStatus());
    List<Map<String, Object>> phones =
        JsonPath.read(result.getResponse().getContentAsString(), "$.phones");
    for (Map<String, Object> phone : phones) {
      // Each phone must be 7928 followed by seven digits; an empty list passes the loop unchecked.
      assertTrue(phone.get("phone").toString().matches("7928\\d{7}"));
      assertEquals("RU_RU", phone.get("locale"));
    }
    assertEquals(401, getEmptyPhoneUntilNot500("unknown").getResponse().getStatus());
  }

  @Test
  void changeCustomerStatusNeedsAdminToken() throws Exception {
    String userToken = login("user");
    String id = postCustomer(userToken, 79280000008L);
    // A user token may create customers but may not change their status.
    changeStatus(userToken, id, 401);
    changeStatus(login("admin"), id, 200);
    // An id that matches no customer gives 404 even with an admin token.
    changeStatus(login("admin"), "unknown", 404);
    assertEquals("BLOCKED", JsonPath.read(getCustomer(userToken, id), "$.return.status"));
  }

  @Test
  void timerTurnsOnlyNewCustomersActive() throws Exception {
    String token = login("admin");
    String newId = postCustomer(token, 79280000010L);
    String blockedId = postCustomer(token, 79280000012L);
    changeStatus(token, blockedId, 200);
    // An empty JSON body is still accepted with 200; the resulting status of this customer is not
    // checked.
    changeStatus(token, postCustomer(token, 79280000014L), "{}", 200);
    // Runs the status pass once, synchronously, so its effect can be checked right away.
    controller.changeCustomerStatus();
    assertEquals("ACTIVE", JsonPath.read(getCustomer(token, newId), "$.return.status"));
    assertEquals("BLOCKED", JsonPath.read(getCustomer(token, blockedId), "$.return.status"));
  }

  @Test
  void timerRunsWhileCustomersArePosted() throws Exception {
    String token = login("admin");
    AtomicBoolean posting = new AtomicBoolean(true);
    // Runs the status pass continuously on another thread while customers are added, so the two
    // touch the same customer data at once.
    CompletableFuture<Void> timer = CompletableFuture.runAsync(() -> {
      while (posting.get()) {
        controller.changeCustomerStatus();
      }
    });
    for (int i = 0; i < 50; i++) {
      // Even numbers from 79280001000 to 79280001098 do not overlap the phones of the other tests.
      postCustomer(token, 79280001000L + 2 * i);
    }
    posting.set(false);
    // get() rethrows any exception from the loop, wrapped in ExecutionException, which fails the
    // test.
    timer.get();
  }
}
