/*
 * Thin injectable wrappers that hand repositories to their callers: most expose the repository
 * itself, while GetFixtures and getRedirect forward one call unchanged.
 */
package usecases

import com.tordelor.mobile.pt.framework.repository.CountryRepository
import com.tordelor.mobile.pt.framework.repository.FixtureRepository
import com.tordelor.mobile.pt.framework.repository.SettingRepository
import javax.inject.Inject

class CountryUseCases @Inject constructor(val repository: CountryRepository)

class FixtureUseCases @Inject constructor(
    val repository: FixtureRepository,
    val getFixtures: GetFixtures,
)

class GetFixtures @Inject constructor(private val repository: FixtureRepository) {
    suspend fun execute() = repository.getFixtures()
}

class SettingUseCases @Inject constructor(val repository: SettingRepository) {
    fun getRedirect() = repository.getRedirect()
}
