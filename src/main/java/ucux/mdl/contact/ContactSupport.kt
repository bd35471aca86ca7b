package ucux.mdl.contact

import ucux.mdl.contact.biz.ContactBiz
import ucux.mdl.contact.biz.ContactBizImpl

/**
 * Entry to the contact module.
 */
object ContactSupport {
    @JvmStatic
    fun getContactBiz(): ContactBiz = ContactBizImpl
}
