package ucux.mdl.common.dao

import ucux.entity.common.CloudSettingApiModel
import ucux.entity.common.StringTable

/**
 * Local store of the cloud settings and of the user's subject list.
 */
interface CommonDao {
    fun queryCloudSetting(key: String): CloudSettingApiModel?

    fun replaceAllCloudSetting(newSettings: List<CloudSettingApiModel>?)

    fun querySubjectList(): List<StringTable>?

    fun insertOrReplaceSubjectList(subjects: List<StringTable>?)

    fun insertOrReplaceSubject(subject: StringTable?)

    fun deleteSubject(subject: StringTable?)
}
