package ucux.entity.dns;

import java.util.List;

/**
 * A page of class-space topics with the pinned topics that head the list.
 */
public class DnsTopicWrapper {
    public List<DnsTopic> TopTopics;
    public TopViewModel<DnsTopic> Topics;
}
