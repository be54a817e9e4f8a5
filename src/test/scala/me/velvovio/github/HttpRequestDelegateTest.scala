/*
 * Tests HttpRequestDelegate.get against a local server that echoes the request path as the body,
 * always sends a Link header, and chooses the status code and rate-limit header by path.
 */
package me.velvovio.github

import com.sun.net.httpserver.HttpServer
import dispatch._
import java.net.InetSocketAddress
import org.junit.Test

class HttpRequestDelegateTest {

  @Test def get(): Unit = {
    // Stands in for the GitHub API.
    val server = HttpServer.create(new InetSocketAddress("localhost", 0), 0)
    server.createContext("/", { e =>
      val path = e.getRequestURI.getPath
      // The root path gets no X-RateLimit-Reset header.
      if (path != "/") e.getResponseHeaders.add("X-RateLimit-Reset", "60")
      e.getResponseHeaders.add("Link", "<next>")
      e.sendResponseHeaders(if (path == "/404") 404 else 200, 0)
      e.getResponseBody.write(path.getBytes)
      e.close()
    })
    server.start()
    def get(path: String) = HttpRequestDelegate.get(url(s"http://localhost:${server.getAddress.getPort}$path"))(r => r)
    assert(get("/users")() == GitHubResponse("/users", "<next>"))
    get("/")()
    assert(get("/404").either() == Left(StatusCode(404)))
  }
}
