/*
 * Sends a dispatch request, logs GitHub rate-limit headers at debug level, and passes the body and
 * Link header to a caller's parser, returning the parsed result as a Future.
 */
package me.velvovio.github

import com.typesafe.scalalogging.Logger
import dispatch._
import org.joda.time.{DateTime, DateTimeZone}
import org.slf4j.LoggerFactory

import scala.concurrent.ExecutionContext.Implicits.global

object HttpRequestDelegate extends RequestDelegate {

  val logger = Logger(LoggerFactory.getLogger(this.getClass))

  /**
   * OK fails the Future on non-2xx statuses, so the parser only sees successful responses.
   */
  override def get[T](req: Req)(parser: (GitHubResponse) => T) = Http(req OK { response =>
    val limit = response.getHeader("X-RateLimit-Limit")
    val remaining = response.getHeader("X-RateLimit-Remaining")
    // Reset arrives as epoch seconds and is scaled to milliseconds (1700 becomes 1700000); a
    // missing header is logged as null.
    val reset = Option(response.getHeader("X-RateLimit-Reset")).map(s => new DateTime(1000L * s.toLong, DateTimeZone.UTC)).orNull
    logger.debug(s"$remaining / $limit requests left. Reset at $reset")
    parser(GitHubResponse(as.String(response), response.getHeader("Link")))
  })
}

trait RequestDelegate {

  def get[T](req: Req)(parser: GitHubResponse => T): Future[T]
}

case class GitHubResponse(body: String, linkHeader: String)
