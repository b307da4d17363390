// Stand-in for the app's server: answers every APIEndpoint call on this machine from its own small
// data set (countries, leagues, teams, fixtures placed around the moment it starts), computing each
// answer from the request and the clock. Run: see README.
package stubs

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.tordelor.mobile.pt.domain.models.*
import com.tordelor.mobile.pt.domain.models.country.*
import com.tordelor.mobile.pt.domain.models.fixture.*
import com.tordelor.mobile.pt.domain.models.settings.*
import com.tordelor.mobile.pt.framework.di.AppModule
import com.tordelor.mobile.pt.framework.remote.endpoint.API
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.*
import javax.imageio.ImageIO

/**
 * Serves the app's endpoints over a local HttpServer: handle reads the URL-encoded form body, and
 * answer routes on the method and path segments. The result is wrapped in API with status 1, or
 * with status 0 and a message when answer gives null. Fixtures are rebuilt on each call from
 * kick-offs fixed when the object loads, and their status, minute and goals follow the replaceable
 * clock. Date pages group fixtures by day in the time zone given by the trailing path segments.
 * start sets the base that image links use, and does nothing while a server runs.
 */
object StubServer {
    private const val MINUTE = 60_000L
    private val gson = GsonBuilder().setDateFormat(AppModule.DATE_FORMAT).create()
    private var server: HttpServer? = null
    private var base = ""
    private val started = System.currentTimeMillis()

    var clock: () -> Long = System::currentTimeMillis

    private const val LATEST_VERSION = "1.0"

    private class LeagueData(val id: String, val leagueID: Long, val name: String, val isDefault: Boolean,
                             val standings: Boolean, val teams: List<String>, val shift: Int)

    private val countries = listOf(
        "en" to "England" to listOf(
            LeagueData("pl", 39, "Premier League", true, true, listOf("Arsenal", "Chelsea", "Liverpool", "Everton"), 0),
            LeagueData("fa", 45, "FA Cup", false, false, listOf("Leeds", "Fulham", "Brighton", "Burnley"), 5)),
        "es" to "Spain" to listOf(
            LeagueData("ll", 140, "La Liga", true, true, listOf("Barcelona", "Real Madrid", "Sevilla", "Valencia"), 10)),
        "br" to "Brazil" to listOf(
            LeagueData("sa", 71, "Serie A", false, true, listOf("Flamengo", "Palmeiras", "Santos", "Gremio"), 15)))
    private val leagues = countries.flatMap { it.second }

    // Kick-offs in minutes from the start: two finished days back, two live now, upcoming ones.
    private val kickOffs = listOf(-4320, -1500, -60, -20, 180, 1560, 4380)
    private val pairs = listOf(0 to 1, 2 to 3, 1 to 0, 3 to 2, 0 to 2, 1 to 3, 2 to 0)
    private val goals = listOf(10 to 0, 25 to 1, 55 to 0, 80 to 0)

    private fun teamID(league: LeagueData, index: Int) = league.leagueID * 100 + index

    private fun image(name: String) = "$base/img/${name.replace(' ', '_')}.png"

    private fun season(): Season {
        val calendar = Calendar.getInstance().apply { timeInMillis = started }
        val year = calendar.get(Calendar.YEAR) - if (calendar.get(Calendar.MONTH) < Calendar.AUGUST) 1 else 0
        calendar.set(year, Calendar.AUGUST, 1)
        val start = calendar.time
        calendar.set(year + 1, Calendar.MAY, 31)
        return Season("s$year", year.toLong(), start, calendar.time, true)
    }

    private fun countryList() = countries.map { (country, leagueData) ->
        Country(country.first, country.second, image(country.second), leagues = leagueData.map {
            val current = season().copy(provideStandings = it.standings)
            val past = Season("s${current.seasonID - 1}", current.seasonID - 1, provideStandings = it.standings)
            League(it.id, it.leagueID, it.name, image(it.name), it.isDefault, seasons = mutableListOf(past, current))
        })
    }

    /** Every fixture in its state at the server's clock; details only where asked. */
    private fun fixtures(details: Boolean = false): List<Fixture> = leagues.flatMap { league ->
        kickOffs.indices.map { slot ->
            val date = Date(started + (kickOffs[slot] + league.shift) * MINUTE)
            val minutes = ((clock() - date.time) / MINUTE).toInt()
            val (status, elapsed) = when {
                minutes < 0 -> FixtureStatus.NotStarted to 0
                minutes < 45 -> FixtureStatus.FirstHalf to minutes
                minutes < 60 -> FixtureStatus.HalfTime to 45
                minutes < 105 -> FixtureStatus.SecondHalf to minutes - 15
                else -> FixtureStatus.FinishedFullTime to 90
            }
            val scored = goals.take(slot % goals.size + 1).filter { status != FixtureStatus.NotStarted && it.first <= elapsed }
            val sides = listOf(pairs[slot].first, pairs[slot].second)
            val teams = sides.mapIndexed { side, index ->
                val name = league.teams[index]
                Team("t${teamID(league, index)}", teamID(league, index), name, image(name), scored.count { it.second == side },
                    if (!details) LineUp() else LineUp("l$name", "4-4-2", "$name coach",
                        (1..11).map { Player("p$it", teamID(league, index) * 100 + it, "$name player $it", it, "GDDDDMMMMFF"[it - 1].toString()) }))
            }
            val events = scored.mapIndexed { number, (minute, side) ->
                Event("e$number", 1, minute, teams[side].teamID, teams[side].name, "${teams[side].name} player ${9 + side}")
            }
            val statistics = listOf(Statistic("s1", "Shots", "${teams[0].score * 3 + 4}", "${teams[1].score * 3 + 2}"),
                Statistic("s2", "Possession", "${50 + slot}%", "${50 - slot}%"))
            Fixture("f${league.leagueID}$slot", league.leagueID * 10 + slot, date, status, elapsed, league.id,
                season().id, teams[0], teams[1], if (details) events else emptyList(), if (details) statistics else emptyList())
        }
    }

    private fun pages(fixtures: List<Fixture>, timezone: String): List<DatePage> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone(timezone) }
        return fixtures.sortedBy { it.date }.groupBy { format.format(it.date) }.toSortedMap().map { (date, ofDate) ->
            DatePage(date, ofDate.groupBy { it.leagueID }.map { LeaguePage(it.key, it.value.toMutableList()) }.toMutableList())
        }
    }

    private fun standings(leagueID: Long, seasonID: Long): List<Standing>? {
        val league = leagues.find { it.leagueID == leagueID } ?: return null
        val played = fixtures().filter {
            it.leagueID == league.id && it.seasonID == "s$seasonID" && it.status == FixtureStatus.FinishedFullTime
        }
        return league.teams.indices.map { index ->
            val results = played.mapNotNull {
                when (teamID(league, index)) {
                    it.teamHome.teamID -> it.teamHome.score to it.teamAway.score
                    it.teamAway.teamID -> it.teamAway.score to it.teamHome.score
                    else -> null
                }
            }
            val won = results.count { it.first > it.second }
            val drew = results.count { it.first == it.second }
            val goalsFor = results.sumOf { it.first }
            val goalsAgainst = results.sumOf { it.second }
            val total = Score("", results.size, won, drew, results.size - won - drew, goalsFor, goalsAgainst, goalsFor - goalsAgainst)
            Standing(0, league.teams[index], image(league.teams[index]), won * 3 + drew, total = total)
        }.sortedWith(compareBy({ -it.points }, { -it.total.goalDifference }, { it.teamName }))
            .mapIndexed { rank, standing -> standing.copy(rank = rank + 1) }
    }

    private fun olderThan(version: String, latest: String) = version.split('.').map { it.toIntOrNull() ?: 0 }
        .zip(latest.split('.').map { it.toInt() }).firstOrNull { it.first != it.second }?.let { it.first < it.second } ?: false

    private fun answer(method: String, path: String, form: Map<String, List<String>>): Any? {
        val asked = form["leagues[]"].orEmpty()
        fun chosen(filter: (Fixture) -> Boolean = { true }) = fixtures().filter { it.leagueID in asked && filter(it) }
        val parts = path.split('/')
        return when {
            path == "countries" -> countryList()
            parts[0] == "countries" && parts.size == 3 -> standings(parts[1].toLong(), parts[2].toLong())
            path == "settings/android" -> {
                val version = form["version"]?.firstOrNull().orEmpty()
                Settings(olderThan(version, LATEST_VERSION),
                    Update("Version $LATEST_VERSION is out.", "Update", "Update available", "$base/app"),
                    true, Redirect("Watch the matches on IPTV", "$base/iptv", "Watch the matches on TV", "$base/tv"))
            }
            parts[0] != "fixtures" || parts.size < 2 -> null
            method == "GET" && parts[1] == "h2h" -> pages(fixtures().filter {
                setOf(it.teamHome.teamID, it.teamAway.teamID) == setOf(parts[2].toLong(), parts[3].toLong())
            }, parts.drop(4).joinToString("/"))
            method == "GET" -> fixtures(true).find { it.fixtureID == parts[1].toLongOrNull() }
            parts[1] == "live" -> pages(chosen { it.status in setOf(FixtureStatus.FirstHalf, FixtureStatus.HalfTime, FixtureStatus.SecondHalf) },
                parts.drop(2).joinToString("/"))
            parts[1] == "past" || parts[1] == "future" -> {
                val timezone = parts.drop(3).joinToString("/")
                pages(chosen(), timezone).filter { if (parts[1] == "past") it.date < parts[2] else it.date > parts[2] }
            }
            Regex("\\d{4}-\\d{2}-\\d{2}").matches(parts[1]) -> pages(chosen(), parts.drop(2).joinToString("/")).filter { it.date == parts[1] }
            else -> {
                // The days around today in the asked time zone
                val timezone = parts.drop(1).joinToString("/")
                val format = SimpleDateFormat("yyyy-MM-dd", Locale.US).apply { timeZone = TimeZone.getTimeZone(timezone) }
                val days = (-1..1).map { format.format(Date(clock() + it * 1440 * MINUTE)) }
                pages(chosen(), timezone).filter { it.date in days }
            }
        }
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trim('/')
        val body = if (path.startsWith("img/")) {
            val image = BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply { color = Color(path.hashCode() or 0x404040); fillOval(4, 4, 40, 40) }
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        } else {
            val form = exchange.requestBody.reader().readText().split('&').filter { it.contains('=') }
                .map { it.split('=', limit = 2).map { part -> URLDecoder.decode(part, "UTF-8") } }
                .groupBy({ it[0] }, { it[1] })
            val result = answer(exchange.requestMethod, path, form)
            gson.toJson(if (result == null) API(0, "Nothing found at $path", null) else API(1, "", result)).toByteArray()
        }
        exchange.sendResponseHeaders(200, body.size.toLong())
        exchange.responseBody.use { it.write(body) }
    }

    @Synchronized
    fun start(port: Int = 8765) {
        if (server != null) return
        System.setProperty("java.awt.headless", "true")
        base = "http://localhost:$port"
        server = HttpServer.create(InetSocketAddress("localhost", port), 0).apply {
            createContext("/") { exchange -> runCatching { handle(exchange) }.onFailure { exchange.sendResponseHeaders(500, -1) }; exchange.close() }
            start()
        }
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
    }
}

fun main(args: Array<String>) {
    StubServer.start(args.firstOrNull()?.toInt() ?: 8765)
    println("Stand-in server on http://localhost:${args.firstOrNull() ?: 8765}/")
}
