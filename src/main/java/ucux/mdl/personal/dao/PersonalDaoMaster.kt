package ucux.mdl.personal.dao

/**
 * Entry to the personal module's local store. Callers use either the getter or the property.
 */
object PersonalDaoMaster {
    private val dao: PersonalDao by lazy { PersonalDaoImpl() }

    @JvmStatic
    fun getPersonalDao(): PersonalDao = dao

    val personalDao: PersonalDao
        @JvmName("personalDao") get() = dao
}
